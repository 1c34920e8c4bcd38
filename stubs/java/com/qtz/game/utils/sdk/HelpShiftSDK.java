/*
 * Stand-in for the game's Helpshift support helper (a support service, not rebuilt here): it only
 * logs.
 */
package com.qtz.game.utils.sdk;

import android.app.Activity;
import android.util.Log;

public class HelpShiftSDK {

    public static void install(Activity activity) {
        Log.d("HelpShiftSDK", "install " + activity);
    }
}
