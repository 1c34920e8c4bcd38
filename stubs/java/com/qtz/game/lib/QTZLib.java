/*
 * Stand-in for the game studio's QTZ library, which ships with the native game build (not
 * rebuilt here): it keeps and logs what it is given.
 */
package com.qtz.game.lib;

import android.app.Activity;
import android.util.Log;

public class QTZLib {
    private static final String TAG = "QTZLib";
    private static Activity sActivity;
    private static String sObbResourceFile;

    public static void init(Activity activity) {
        sActivity = activity;
        Log.d(TAG, "init " + sActivity);
    }

    public static void setObbResourceFile(String path) {
        sObbResourceFile = path;
        Log.d(TAG, "setObbResourceFile " + sObbResourceFile);
    }
}
