/*
 * Stand-in for the game's Facebook sharing helper (a social service, not rebuilt here): it only
 * logs.
 */
package com.qtz.game.utils.fbapi;

import android.util.Log;

public class FBShareAPI {

    public static void initFBShare() {
        Log.d("FBShareAPI", "initFBShare");
    }
}
