/*
 * Stand-in for the Coda Payments SDK (billing, not rebuilt here): every payment answers unpaid.
 */
package com.codapayments.sdk;

import android.content.Context;
import android.util.Log;

import com.codapayments.sdk.model.PayInfo;

public class CodaSDK {
    private final Context mContext;

    private CodaSDK(Context context) {
        mContext = context;
    }

    public static CodaSDK getInstance(Context context, Class<?> resultClass) {
        return new CodaSDK(context);
    }

    public void pay(PayInfo payInfo) {
        Log.d("CodaSDK", "pay from " + mContext + ": unpaid");
    }
}
