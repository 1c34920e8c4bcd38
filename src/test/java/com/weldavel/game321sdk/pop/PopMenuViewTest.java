/*
 * Tests the floating button's menu strip on a Q2 activity. Setup grants the location permissions,
 * builds the activity, gets its PopView from PopWindowManager and taps the menu open. Each test
 * then presses menu buttons and checks the outcome: visibility follows PopMenuView.mAccountType
 * and the SPTools switches, bind and forum start their screens, recharge shows its dialog and
 * passes it to the callback, the fan-page and KEY_BAHAMUT buttons open their meta-data addresses,
 * and hide asks for confirmation. PopMenuView's static state outlives the activity, so it is
 * restored after each test.
 */
package com.weldavel.game321sdk.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weldavel.game321sdk.R;
import com.weldavel.game321sdk.SelectBindActivity;
import com.weldavel.game321sdk.SupportActivity;
import com.weldavel.game321sdk.tools.NGameDefinition;
import com.weldavel.game321sdk.tools.SPTools;
import com.weldavel.game321sdk.view.RechargeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavovio.warofsamkok.Q2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The menu strip as a player opens it: a tap on the floating button that the game's SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMenuViewTest {
    /**
     * With the default settings every one of these buttons is visible. With account type 1 and the
     * switches off, only the hide button stays visible.
     */
    private static final int[] BUTTONS = {R.id.pop_menu_bind_btn, R.id.pop_menu_recharge_btn,
            R.id.pop_menu_bbs_btn, R.id.pop_menu_bahamut_btn, R.id.pop_menu_forum_btn, R.id.pop_menu_hide_btn};

    ActivityController<Q2> game;
    Q2 q2;
    PopView pop;
    /**
     * The test's NGamesMenuCallBack sets this field, so the dialog handed to the callback can be
     * compared with the dialog on screen.
     */
    RechargeDialog shownToCallback;

    @Before
    public void openMenu() {
        // Location granted: the game asks for nothing, so each started activity is the menu's.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        game = Robolectric.buildActivity(Q2.class).setup();
        q2 = game.get();
        pop = PopWindowManager.createPopView(q2);
        PopViewTest.tap(pop);
    }

    @After
    public void closeGame() {
        // mAccountType and the menu callback are static, so they are restored here, or the next
        // test would start with this test's values.
        PopMenuView.mAccountType = "0";
        PopMenuView.setNGamesMenuCallBack(null);
        game.pause().stop().destroy();
    }

    private View button(int id) {
        return pop.mPopMenuView.findViewById(id);
    }

    /**
     * Two taps close the menu and open it again, so its buttons are set again from the current
     * account type and switches.
     */
    private void reopenMenu() {
        PopViewTest.tap(pop);
        PopViewTest.tap(pop);
    }

    /**
     * Writes straight into the package info that Robolectric serves, which NGameDefinition's
     * meta-data lookups read on the next click.
     */
    private void setMetaData(String key, String value) {
        shadowOf(q2.getPackageManager()).getInternalMutablePackageInfo(q2.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    @Test
    public void buttonsFollowTheAccountTypeAndTheSwitches() {
        for (int id : BUTTONS) {
            assertEquals(View.VISIBLE, button(id).getVisibility());
        }

        // Account type 1 hides the bind button, and each false switch hides its own button. The
        // hide button follows neither.
        PopMenuView.mAccountType = "1";
        q2.getSharedPreferences(SPTools.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SPTools.KEY_SHOW_RECHARGE, false).putBoolean(SPTools.KEY_SHOW_FACEBOOK, false)
                .putBoolean(SPTools.KEY_SHOW_BAHAMUT, false).putBoolean(SPTools.KEY_SHOW_FORUM, false).commit();
        reopenMenu();
        for (int id : BUTTONS) {
            assertEquals(id == R.id.pop_menu_hide_btn ? View.VISIBLE : View.GONE, button(id).getVisibility());
        }

        PopMenuView.mAccountType = "0";
        // updatePopViewUI applies the new account type to the menu that is already open, without
        // reopening it.
        PopMenuView.updatePopViewUI();
        assertEquals(View.VISIBLE, button(R.id.pop_menu_bind_btn).getVisibility());
    }

    @Test
    public void bindAndForumOpenTheirScreens() {
        button(R.id.pop_menu_bind_btn).performClick();
        // getNextStartedActivity takes the intent off the queue, so each assertion sees only the
        // screen started by the click just before it.
        assertEquals(SelectBindActivity.class.getName(),
                shadowOf(q2).getNextStartedActivity().getComponent().getClassName());
        button(R.id.pop_menu_forum_btn).performClick();
        assertEquals(SupportActivity.class.getName(),
                shadowOf(q2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeShowsThePlayersPageAndTellsTheCallback() {
        // The arguments are user id, user type, session id and character name, as the expected
        // page shows; the space in the session id becomes + in the address.
        PopMenuView.setRechargeUserInfo("u1", "2", "s 1", "Hero");
        PopMenuView.setNGamesMenuCallBack(new PopMenuView.NGamesMenuCallBack() {
            @Override
            public void onRechargeMenuShow(RechargeDialog dialog) {
                shownToCallback = dialog;
            }
        });
        // The parameters appear in the order RechargeDialog.recharge puts them into its
        // LinkedHashMap; the host part and the appid come from the manifest's meta-data.
        String page = "http://localhost:8080/sdk/recharge?appid=1001&userid=u1&usid=s+1&charactername=Hero&usertype=2";

        button(R.id.pop_menu_recharge_btn).performClick();
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(dialog, shownToCallback);
        // The WebView is the only child of the dialog's content frame, because RechargeDialog sets
        // it as the content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A direct call shows a new dialog and passes that new one to the callback as well.
        PopMenuView.showRechargeDialog(q2);
        assertSame(ShadowDialog.getLatestDialog(), shownToCallback);
        assertNotSame(dialog, shownToCallback);
    }

    @Test
    public void fanPageAndBahamutOpenTheConfiguredUrlOrOnlyLog() {
        // With neither meta-data key set, both buttons start nothing and each writes one log line
        // under PopMenuView.TAG.
        button(R.id.pop_menu_bbs_btn).performClick();
        button(R.id.pop_menu_bahamut_btn).performClick();
        assertNull(shadowOf(q2).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag(PopMenuView.TAG).size());

        setMetaData(NGameDefinition.KEY_FACEBOOK_FANS, "https://fans.example/page");
        setMetaData(NGameDefinition.KEY_BAHAMUT, "https://bahamut.example/board");
        button(R.id.pop_menu_bbs_btn).performClick();
        Intent fans = shadowOf(q2).getNextStartedActivity();
        // Each configured address opens as an ACTION_VIEW intent that carries the meta-data value
        // as its data.
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals("https://fans.example/page", fans.getDataString());
        button(R.id.pop_menu_bahamut_btn).performClick();
        assertEquals("https://bahamut.example/board", shadowOf(q2).getNextStartedActivity().getDataString());
    }

    @Test
    public void hideAsksFirstAndOnlyConfirmRemovesTheButton() {
        button(R.id.pop_menu_hide_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation uses the com_weldavel_hide_pop string as its message.
        assertEquals(q2.getString(R.string.com_weldavel_hide_pop), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work posted by the dialog before the window state is checked; after the
        // negative button the button is still showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PopWindowManager.isWindowShowing());

        button(R.id.pop_menu_hide_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming takes the view out of the window, so it also has no parent left.
        assertFalse(PopWindowManager.isWindowShowing());
        assertNull(pop.getParent());
    }
}
