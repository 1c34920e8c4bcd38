/*
 * Stand-in for the game studio's SDK bridge, which ships with the native game build (not rebuilt
 * here): initialized starts the publisher SDK through NGamesAgent and records that it did.
 */
package com.qtz.game.utils.sdk;

import android.app.Activity;

import com.weldavel.game321sdk.util.NGamesAgent;

public class QJavaSDK {
    private static QJavaSDK sDefault;
    private static boolean sHasInit;

    public static QJavaSDK defaultQJavaSDK() {
        if (sDefault == null) {
            sDefault = new QJavaSDK();
        }
        return sDefault;
    }

    public void initialized(Activity activity) {
        NGamesAgent.init(activity);
        sHasInit = true;
    }

    public static boolean getHasInit() {
        return sHasInit;
    }
}
