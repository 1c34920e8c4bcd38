/*
 * Stand-in for the game's Google Play billing helper (billing is not rebuilt here): every
 * purchase result answers unpaid.
 */
package com.qtz.game.utils.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GoogleStore {
    private static final String TAG = "GoogleStore";

    /** Returns whether a purchase was paid: never. */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + ": unpaid");
        return false;
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void destroy() {
        Log.d(TAG, "destroy");
    }
}
