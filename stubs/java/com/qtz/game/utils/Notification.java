/*
 * Stand-in for the game studio's notification helper, which ships with the native game build (not
 * rebuilt here): it keeps and logs the activity.
 */
package com.qtz.game.utils;

import android.app.Activity;
import android.util.Log;

public class Notification {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
        Log.d("Notification", "init " + sActivity);
    }
}
