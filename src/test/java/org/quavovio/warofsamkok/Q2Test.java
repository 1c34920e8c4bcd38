package org.quavovio.warofsamkok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.qtz.game.utils.QLocationTool;
import com.weldavel.game321sdk.pop.PopView;
import com.weldavel.game321sdk.pop.PopWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class Q2Test {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Q2> controller;

    @After
    public void closeGame() {
        // Skips the teardown when a test has already destroyed the activity, which
        // destroyTearsDownTheSdkButtonLocationAndStore does.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private Q2 startQ2() {
        controller = Robolectric.buildActivity(Q2.class).setup();
        return controller.get();
    }

    /** Whether the floating button is in the game's window manager. */
    public static boolean popViewShown(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the views added to this window manager, including the floating button's
        // window.
        for (Object view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof PopView) {
                return true;
            }
        }
        return false;
    }

    private void rationaleDue() {
        for (String permission : LOCATION) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    private static boolean locating(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The QLocationTool singleton is itself the listener it registers, so its presence means
        // updates are requested.
        return shadowOf(manager).getLocationUpdateListeners().contains(QLocationTool.getInstance());
    }

    /**
     * Matches by prefix, so "initFBShare" from FBShareAPI also counts as "init".
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createdKeepsTheScreenOnAndStartsEverything() {
        shadowOf(app).grantPermissions(LOCATION);
        Q2 q2 = startQ2();

        assertSame(q2, Q2.instance);
        // Tests only the keep-screen-on bit, whatever other window flags are set.
        assertTrue((q2.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(popViewShown(q2));
        for (String tag : new String[]{"Notification", "Q2Utils", "QTZLib", "FBShareAPI", "HelpShiftSDK"}) {
            // HelpShiftSDK logs "install" rather than "init", hence the second check; the tag is
            // the failure message.
            assertTrue(tag, logged(tag, "init") || logged(tag, "install"));
        }
        assertTrue(locating(q2));
    }

    @Test
    public void locationIsAskedUnderCode1AndOnlyBothGrantsStartTheTool() {
        Q2 q2 = startQ2();
        // The shadow records the last requestPermissions call, whose code must be 1.
        assertEquals(1, shadowOf(q2).getLastRequestedPermission().requestCode);
        int[] oneRefused = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        // Rationale is not due yet, so one refusal is expected to be treated as "never ask again".
        q2.onRequestPermissionsResult(1, LOCATION, oneRefused);
        assertTrue(logged(Q2.TAG, "ACCESS_COARSE_LOCATION OnNeverAskAgain"));
        // With the rationale now due, the same refusal is expected to be logged as a plain denial.
        rationaleDue();
        q2.onRequestPermissionsResult(1, LOCATION, oneRefused);
        assertTrue(logged(Q2.TAG, "ACCESS_COARSE_LOCATION permissionDenied"));
        // A result under any code but 1 must be ignored, even with both permissions granted, and
        // must not close the game.
        q2.onRequestPermissionsResult(2, LOCATION, new int[]{0, 0});
        assertFalse(locating(q2));
        assertFalse(q2.isFinishing());

        // Only code 1 with both grants starts the location tool.
        q2.onRequestPermissionsResult(1, LOCATION, new int[]{0, 0});
        assertTrue(locating(q2));
    }

    @Test
    public void aDueRationaleGoesStraightBackToTheSystemPrompt() {
        // Set before the start so that Q2 already sees a due rationale; it is still expected to
        // ask the system directly under code 1.
        rationaleDue();
        Q2 q2 = startQ2();
        assertEquals(1, shadowOf(q2).getLastRequestedPermission().requestCode);
    }

    @Test
    public void theFloatingButtonAndLocationFollowResumeAndPause() {
        shadowOf(app).grantPermissions(LOCATION);
        Q2 q2 = startQ2();

        // Pause alone, without stop, must remove the button window and stop location updates.
        controller.pause();
        assertFalse(popViewShown(q2));
        assertFalse(PopWindowManager.isWindowShowing());
        assertFalse(locating(q2));

        controller.resume();
        assertTrue(popViewShown(q2));
        assertTrue(locating(q2));
    }

    @Test
    public void restartConfigurationSavedStateAndResultsReachTheAgentAndStore() {
        Q2 q2 = startQ2();

        // Robolectric wants the lifecycle in order, so the activity is stopped before it is
        // restarted.
        controller.pause().stop().restart().start().resume();
        assertTrue(logged("NGamesAgent", "restart"));

        Configuration landscape = new Configuration(q2.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance shows that Q2 handled the change itself instead of being recreated.
        assertSame(q2, controller.get());
        assertTrue(logged("NGamesAgent", "configurationChanged"));

        controller.saveInstanceState(new Bundle());
        assertTrue(logged("NGamesAgent", "saveInstanceState"));

        q2.onActivityResult(7, Activity.RESULT_OK, new Intent());
        assertTrue(logged("GoogleStore", "onActivityResult"));
        assertTrue(logged("NGamesAgent", "activityResult"));
    }

    @Test
    public void destroyTearsDownTheSdkButtonLocationAndStore() {
        shadowOf(app).grantPermissions(LOCATION);
        Q2 q2 = startQ2();
        controller.pause().stop().destroy();
        assertFalse(PopWindowManager.isWindowShowing());
        assertFalse(locating(q2));
        assertTrue(logged("GoogleStore", "destroy"));

        // Clearing the log ensures the later "destroy" check sees only the second activity's
        // teardown.
        ShadowLog.clear();
        Q2 other = startQ2();
        assertTrue(PopWindowManager.isWindowShowing());
        // Ends the game through its own destroy method instead of the lifecycle controller.
        other.destroy();
        assertFalse(PopWindowManager.isWindowShowing());
        assertFalse(locating(other));
        assertTrue(logged("GoogleStore", "destroy"));
    }
}
