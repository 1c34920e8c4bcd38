/*
 * Replays the launch path: the storage and phone-state grants are set before Logo is built, and
 * the main looper is advanced by exactly the delay that BaseLogoActivity.showLogo posts, so
 * startUp runs. The intent Logo started is handed to Q2, so the game receives what Logo sent. The
 * output is printed rather than asserted.
 */
package org.quavovio.warofsamkok;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.weldavel.game321sdk.pop.PopView;

import org.cocos2dx.lib.BaseLogoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The app's start on its host here: opens Logo as a user would, with storage and phone state
 * granted, waits out the logo, follows Logo into Q2, taps the floating button and prints what the
 * user then has. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
        // BaseLogoActivity posts startUp after LOGO_MILLIS, so idling for that long runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseLogoActivity.LOGO_MILLIS));
        Intent next = shadowOf(logo).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Q2.class, next).setup().get();
        System.out.println("On screen: " + game.getClass().getName());

        WindowManager windowManager = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        // Each PopView found in the game's window manager is reported, tapped and searched for
        // buttons.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof PopView) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                System.out.println("Floating button in the window manager at x=" + params.x + ", y=" + params.y);
                long now = SystemClock.uptimeMillis();
                // Down and up at the same point and time make a tap with no movement; (10, 10) is
                // in the view's own coordinates.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
                printButtons(view);
            }
        }
    }

    /**
     * Depth-first walk that prints each visible Button. The visibility of a group is not checked
     * before its children are visited.
     */
    private static void printButtons(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("Menu button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
