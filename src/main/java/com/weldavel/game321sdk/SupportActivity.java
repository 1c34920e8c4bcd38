package com.weldavel.game321sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The support (forum) screen that the floating menu's forum button opens.
 */
public class SupportActivity extends Activity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, SupportActivity.class));
	}
}
