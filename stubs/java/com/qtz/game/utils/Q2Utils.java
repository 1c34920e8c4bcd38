/*
 * Stand-in for the game studio's utilities, which ship with the native game build (not rebuilt
 * here): it keeps and logs the activity.
 */
package com.qtz.game.utils;

import android.app.Activity;
import android.util.Log;

public class Q2Utils {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        Log.d("Q2Utils", "init " + sActivity);
    }
}
