/*
 * Stand-in for the Coda Payments SDK's order line (billing, not rebuilt here).
 */
package com.codapayments.sdk.model;

public class ItemInfo {
    private final String code;
    private final String name;
    private final double price;
    private final short quantity;

    public ItemInfo(String code, String name, double price, short quantity) {
        this.code = code;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
    }
}
