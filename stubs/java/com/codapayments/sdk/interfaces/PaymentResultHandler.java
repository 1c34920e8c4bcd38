/*
 * Stand-in for the Coda Payments SDK's result callback (billing, not rebuilt here).
 */
package com.codapayments.sdk.interfaces;

import com.codapayments.sdk.model.PayResult;

public interface PaymentResultHandler {

    void handleResult(PayResult payResult);

    void handleClose(PayResult payResult);
}
