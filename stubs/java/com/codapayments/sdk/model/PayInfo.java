/*
 * Stand-in for the Coda Payments SDK's order (billing, not rebuilt here).
 */
package com.codapayments.sdk.model;

import java.util.ArrayList;

public class PayInfo {
    private final String apiKey;
    private final String orderId;
    private final short country;
    private final short currency;
    private final String environment;
    private final ArrayList<ItemInfo> items;

    public PayInfo(String apiKey, String orderId, short country, short currency, String environment,
            ArrayList<ItemInfo> items) {
        this.apiKey = apiKey;
        this.orderId = orderId;
        this.country = country;
        this.currency = currency;
        this.environment = environment;
        this.items = items;
    }
}
