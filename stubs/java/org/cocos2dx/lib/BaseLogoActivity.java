/*
 * Stand-in for the Cocos2d-x engine's logo activity (the engine is not rebuilt here): showLogo
 * lets the logo stay on screen for LOGO_MILLIS, then calls startUp.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseLogoActivity extends Activity {
    public static final long LOGO_MILLIS = 2000;

    protected abstract void startUp();

    protected void showLogo() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startUp();
            }
        }, LOGO_MILLIS);
    }
}
