/*
 * Drives the floating button with synthetic touch events sent straight to PopView.onTouchEvent,
 * and checks its position through its WindowManager.LayoutParams. Setup builds a Q2 activity and
 * takes the PopView that PopWindowManager holds for it. The tests cover the first placement at the
 * right edge and half the display height, reuse and removal, the KEY_SHOW_POP switch, opening and
 * closing the menu, dragging with docking to the nearer edge, and the one-second collapse to a
 * narrow tab. PopMenuViewTest reuses the static tap helper.
 */
package com.weldavel.game321sdk.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldavel.game321sdk.R;
import com.weldavel.game321sdk.tools.SPTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavovio.warofsamkok.Q2;
import org.quavovio.warofsamkok.Q2Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * The floating button as the game creates it: Q2 starts the SDK, which adds it through
 * PopWindowManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PopViewTest {
    ActivityController<Q2> game;
    Q2 q2;
    PopView pop;
    WindowManager.LayoutParams params;
    /**
     * The display width in pixels; every docked x position below is measured from it.
     */
    int width;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Q2.class).setup();
        q2 = game.get();
        pop = PopWindowManager.createPopView(q2);
        params = (WindowManager.LayoutParams) pop.getLayoutParams();
        width = q2.getWindowManager().getDefaultDisplay().getWidth();
    }

    @After
    public void closeGame() {
        game.pause().stop().destroy();
    }

    static void touch(PopView pop, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        pop.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Down at (10, 10) and up at (12, 8) is a 2 px movement, which the tests expect to count as a
     * tap rather than a drag.
     */
    static void tap(PopView pop) {
        touch(pop, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pop, MotionEvent.ACTION_UP, 12, 8);
    }

    /** Presses 10 px into the button and releases, the finger still inside it, with its left edge at x. */
    private void drag(int x) {
        touch(pop, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pop, MotionEvent.ACTION_MOVE, x + 10, 200);
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 10, 200, 0);
        // The offset keeps the raw position at (x+10, 200) while moving the local position back to
        // (10, 10). The release therefore happens with the button's left edge at x, 10 px from
        // where the finger holds it.
        up.offsetLocation(-x, -190);
        pop.onTouchEvent(up);
    }

    /** The layout's sizes: the logo is 48 dp wide and the collapsed tab 16 dp. */
    private int dp(int size) {
        // Converts a dp size to pixels with the display density, so expected positions hold on any
        // screen density.
        return Math.round(size * q2.getResources().getDisplayMetrics().density);
    }

    private boolean inWindowManager() {
        // Checks that the view is really attached to the window manager, independently of
        // PopWindowManager's own flag.
        return ((ShadowWindowManagerImpl) shadowOf(q2.getWindowManager())).getViews().contains(pop);
    }

    private int narrowImage() {
        return shadowOf(((ImageView) pop.findViewById(R.id.iv_pop_menu_narrow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theButtonStartsDockedRightAtHalfHeightIsReusedAndRemoved() {
        assertTrue(inWindowManager());
        // At first params.x equals the full display width; later dockings at the right edge use
        // the width minus dp(48).
        assertEquals(width, params.x);
        assertEquals(q2.getWindowManager().getDefaultDisplay().getHeight() / 2, params.y);
        assertEquals(R.drawable.com_weldavel_pop_icon_narrow_right, narrowImage());
        // A second createPopView for the same activity returns the existing view instead of adding
        // another one.
        assertSame(pop, PopWindowManager.createPopView(q2));

        PopWindowManager.removePopView(q2);
        assertFalse(inWindowManager());
        assertFalse(PopWindowManager.isWindowShowing());
    }

    @Test
    public void withThePopSwitchOffNothingIsAdded() {
        PopWindowManager.removePopView(q2);
        q2.getSharedPreferences(SPTools.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SPTools.KEY_SHOW_POP, false).commit();

        // With the switch false, createPopView returns null and no view reaches the window.
        assertNull(PopWindowManager.createPopView(q2));
        assertFalse(Q2Test.popViewShown(q2));
        assertFalse(PopWindowManager.isWindowShowing());
    }

    @Test
    public void aTapOpensTheMenuAwayFromTheEdgeAndATapOrAnOutsideTouchClosesIt() {
        ViewGroup layout = pop.findViewById(R.id.layout_pop_menu);
        tap(pop);
        assertTrue(pop.isMenuShow());
        // While the button is docked right, the menu is inserted before it as the first child;
        // after a drag to the left it becomes the last child.
        assertSame(pop.mPopMenuView, layout.getChildAt(0));

        // While the menu is open a drag does nothing.
        touch(pop, MotionEvent.ACTION_DOWN, 10, 10);
        // The move returns false and params.x keeps its value, so a drag is ignored while the menu
        // is open.
        assertFalse(pop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0)));
        assertEquals(width, params.x);

        tap(pop);
        assertFalse(pop.isMenuShow());
        // Closing the menu re-docks the button at the width minus dp(48), which keeps the whole 48
        // dp logo on screen.
        assertEquals(width - dp(48), params.x);

        tap(pop);
        touch(pop, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertFalse(pop.isMenuShow());

        // drag(20) ends left of the middle, so the button docks left and the next tap places the
        // menu after it.
        drag(20);
        tap(pop);
        assertSame(pop.mPopMenuView, layout.getChildAt(layout.getChildCount() - 1));
    }

    @Test
    public void aDragFollowsTheFingerAndDocksToTheNearerEdge() {
        touch(pop, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pop, MotionEvent.ACTION_MOVE, 100, 200);
        // The window follows the finger, less the 10 px grip: (100 − 10, 200 − 10) gives (90,
        // 190).
        assertEquals(90, params.x);
        assertEquals(190, params.y);
        touch(pop, MotionEvent.ACTION_UP, 100, 200);
        // Releasing at x 90 docks the button at the left edge, 0, and swaps the tab image for the
        // left-facing drawable.
        assertEquals(0, params.x);
        assertEquals(R.drawable.com_weldavel_pop_icon_narrow_left, narrowImage());

        // The split is strict: a release at width / 2 + 1 docks right and one at exactly width / 2
        // docks left. On a 320 px display, 161 goes right and 160 goes left.
        drag(width / 2 + 1);
        assertEquals(width - dp(48), params.x);
        assertEquals(R.drawable.com_weldavel_pop_icon_narrow_right, narrowImage());

        drag(width / 2);
        assertEquals(0, params.x);
        assertEquals(R.drawable.com_weldavel_pop_icon_narrow_left, narrowImage());
    }

    @Test
    public void itCollapsesASecondAfterTheLastTouchButNeverWhileTheMenuIsOpen() {
        // An outside touch starts the collapse timer, which must not have fired after 999 ms and
        // must have fired at 1000 ms.
        touch(pop, MotionEvent.ACTION_OUTSIDE, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(pop.isShrickageStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(pop.isShrickageStatus());
        assertEquals(View.GONE, pop.findViewById(R.id.iv_pop_menu_logo).getVisibility());
        // Collapsed, the logo is gone and only the 16 dp tab stays on screen, at the width minus
        // dp(16).
        assertEquals(width - dp(16), params.x);

        touch(pop, MotionEvent.ACTION_DOWN, 10, 10);
        // A down event expands the button again at once.
        assertFalse(pop.isShrickageStatus());
        touch(pop, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The down and up form a tap that opens the menu, and while the menu is open the button
        // stays expanded even after two more seconds.
        assertTrue(pop.isMenuShow());
        assertFalse(pop.isShrickageStatus());
    }
}
