/*
 * Tests the permission flow of the Logo start screen, using ExitGuard so that System.exit becomes
 * a counted exception instead of ending the run. With permissions granted, the logo shows and Q2
 * starts with the fade animations after LOGO_MILLIS. Missing permissions are requested with code
 * 0; a refusal, or the negative button of the rationale dialog, shows the refusal toast and quits,
 * while the dialog's positive button asks again. The last test checks that the expansion-file path
 * is set only when the IS_OBB meta-data is exactly "1".
 */
package org.quavovio.warofsamkok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import org.cocos2dx.lib.BaseLogoActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavovio.ExitGuard;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {
    /**
     * Requested together in this order; the system request's permission list is compared with this
     * array, element by element.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Results follow PERMISSIONS order: storage granted and phone state denied, so a single
     * refusal is enough to quit.
     */
    private static final int[] ONE_REFUSED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
    /**
     * The toast must show exactly this text.
     */
    private static final String REFUSAL = "Sorry, the game did not get the necessary permissions and will quit";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ExitGuard exitGuard = new ExitGuard();

    @Before
    public void guardExit() {
        // Installed before each test so that any System.exit reached by Logo throws instead of
        // ending the test JVM.
        System.setSecurityManager(exitGuard);
    }

    @After
    public void releaseExit() {
        // Removed afterwards so that later tests and the runner can exit normally.
        System.setSecurityManager(null);
    }

    private Logo startLogo() {
        return Robolectric.buildActivity(Logo.class).setup().get();
    }

    /**
     * Sets the rationale flag for both permissions; this flag decides whether Logo shows its
     * explanation dialog before asking the system.
     */
    private void setRationale(boolean due) {
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, due);
        }
    }

    private static void waitOutLogo() {
        // Advances the main looper's clock by exactly the logo duration, which runs the delayed
        // start of Q2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseLogoActivity.LOGO_MILLIS));
    }

    private static void assertStartedQ2(Logo logo) {
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(Q2.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.q2_fade_in, shadowOf(logo).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.q2_fade_out, shadowOf(logo).getPendingTransitionExitAnimationResourceId());
        // Logo must finish after starting Q2.
        assertTrue(logo.isFinishing());
    }

    private void assertQuit(Logo logo) {
        assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
        // The first System.exit ends the process; here the guard lets the code go on past it.
        assertTrue(exitGuard.exits > 0);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void grantedShowsTheLogoThenStartsQ2WithTheFade() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Logo logo = startLogo();

        // Exactly one view is set as content while the logo is waiting out its delay.
        assertEquals(1, ((ViewGroup) logo.findViewById(android.R.id.content)).getChildCount());
        // Nothing is started before the delay has passed.
        assertNull(shadowOf(logo).getNextStartedActivity());
        waitOutLogo();
        assertStartedQ2(logo);
    }

    @Test
    public void withoutPermissionsTheSystemIsAskedAndAGrantLeadsToQ2() {
        Logo logo = startLogo();

        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        // The request uses code 0, the only code that onRequestPermissionsResult acts on.
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Another request code is not the dispatcher's: nothing happens.
        logo.onRequestPermissionsResult(5, PERMISSIONS, ONE_REFUSED);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, exitGuard.exits);

        // The grant is recorded for the app before the result arrives, so any later permission
        // check agrees with the result array.
        shadowOf(app).grantPermissions(PERMISSIONS);
        logo.onRequestPermissionsResult(0, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitOutLogo();
        assertStartedQ2(logo);
    }

    @Test
    public void aRefusalWithOrWithoutRationaleShowsTheToastAndQuits() {
        Logo denied = startLogo();
        setRationale(true);
        denied.onRequestPermissionsResult(0, PERMISSIONS, ONE_REFUSED);
        assertQuit(denied);

        // The exit counter is reset so that the second Logo's quit is shown on its own.
        exitGuard.exits = 0;
        setRationale(false);
        // With the rationale flag off, a fresh Logo behaves like a never-ask-again refusal and
        // ends in the same toast and quit.
        Logo neverAskAgain = startLogo();
        neverAskAgain.onRequestPermissionsResult(0, PERMISSIONS, ONE_REFUSED);
        assertQuit(neverAskAgain);
    }

    @Test
    public void theRationaleDialogGrantAsksAgainAndExitQuits() {
        setRationale(true);
        Logo logo = startLogo();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // When a rationale is due, this dialog comes first, and no system request is made until
        // its positive button is pressed.
        assertEquals("Why need those permission？", shadowOf(dialog).getTitle().toString());
        // The dialog is not cancelable, so it can only be closed through one of its two buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(logo).getLastRequestedPermission());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to a system request with code 0 and no exit.
        assertEquals(0, shadowOf(logo).getLastRequestedPermission().requestCode);
        assertEquals(0, exitGuard.exits);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button quits with the refusal toast.
        assertQuit(logo);
    }

    @Test
    public void theExpansionFilePathIsSetOnlyWhenIsObbIsOne() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The expected path is built from the external storage directory, the package name and the
        // main.1 file name prefix.
        String path = Environment.getExternalStorageDirectory()
                + "/Android/obb/org.quavovio.warofsamkok/main.1.org.quavovio.warofsamkok.obb";

        startLogo();
        // "true" does not count: neither the start without the key nor this one writes a log line
        // under either tag.
        setIsObb("true");
        startLogo();
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxHelper").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("QTZLib").isEmpty());

        setIsObb("1");
        startLogo();
        // With "1", the Cocos2dxHelper and QTZLib tags each get a setter line that names the same
        // path.
        assertEquals("setObbPath " + path, ShadowLog.getLogsForTag("Cocos2dxHelper").get(0).msg);
        assertEquals("setObbResourceFile " + path, ShadowLog.getLogsForTag("QTZLib").get(0).msg);
    }

    private void setIsObb(String value) {
        // Writes into the package info that Robolectric serves, so the next Logo that starts reads
        // the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("IS_OBB", value);
    }
}
