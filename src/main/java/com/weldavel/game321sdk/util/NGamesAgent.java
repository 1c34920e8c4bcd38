package com.weldavel.game321sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weldavel.game321sdk.pop.PopWindowManager;
import com.weldavel.game321sdk.tools.LogUtil;

/**
 * The SDK's entry point for the game activity: it keeps that activity and shows the floating
 * button while the game is in front. The other lifecycle events hold nothing the SDK keeps and are
 * only logged.
 */
public class NGamesAgent {
	public static final String TAG = "NGamesAgent";

	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
		PopWindowManager.createPopView(activity);
	}

	public static void resume() {
		PopWindowManager.createPopView(mActivity);
	}

	public static void pause() {
		PopWindowManager.removePopView(mActivity);
	}

	public static void destroy() {
		mActivity = null;
	}

	public static void restart() {
		LogUtil.d(TAG, "restart");
	}

	public static void configurationChanged(Configuration newConfig) {
		LogUtil.d(TAG, "configurationChanged " + newConfig);
	}

	public static void saveInstanceState(Bundle outState) {
		LogUtil.d(TAG, "saveInstanceState " + outState);
	}

	public static void activityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "activityResult " + requestCode + " " + resultCode);
	}
}
