/*
 * Stand-in for the Cocos2d-x engine's game activity (the engine is not rebuilt here): a plain
 * Activity whose content is an empty view in place of the game surface.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout gameSurface = new FrameLayout(this);
        gameSurface.setBackgroundColor(Color.BLACK);
        setContentView(gameSurface);
    }

    /** Ends the game. */
    public void destroy() {
        finish();
    }
}
