/*
 * Stand-in for the Coda Payments SDK's payment result (billing, not rebuilt here).
 */
package com.codapayments.sdk.model;

public class PayResult {
}
