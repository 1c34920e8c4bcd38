/*
 * Reads the SDK's on/off switches from one private SharedPreferences file. getInstance builds a
 * new wrapper on every call, and each isShow getter reads its key when called, so a false
 * committed by any writer takes effect on the next read.
 */
package com.weldavel.game321sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's switches, kept in one SharedPreferences file; each is on while it is unset.
 */
public class SPTools {

	/**
	 * Tests open this same file name directly to turn switches off, so renaming it cuts them off
	 * from the values the getters read.
	 */
	public static final String SP_NAME = "com_weldavel_game321sdk";
	public static final String KEY_SHOW_POP = "show_pop";
	public static final String KEY_SHOW_RECHARGE = "show_recharge";
	public static final String KEY_SHOW_FACEBOOK = "show_facebook";
	public static final String KEY_SHOW_BAHAMUT = "show_bahamut";
	public static final String KEY_SHOW_FORUM = "show_forum";

	private final SharedPreferences sp;

	private SPTools(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SPTools getInstance(Context context) {
		return new SPTools(context);
	}

	public boolean isShowPop() {
		// The default true means a switch with no stored value counts as on; only an explicit
		// false turns it off.
		return sp.getBoolean(KEY_SHOW_POP, true);
	}

	public boolean isShowRecharge() {
		return sp.getBoolean(KEY_SHOW_RECHARGE, true);
	}

	public boolean isShowFacebook() {
		return sp.getBoolean(KEY_SHOW_FACEBOOK, true);
	}

	public boolean isShowBahamut() {
		return sp.getBoolean(KEY_SHOW_BAHAMUT, true);
	}

	public boolean isShowForum() {
		return sp.getBoolean(KEY_SHOW_FORUM, true);
	}
}
