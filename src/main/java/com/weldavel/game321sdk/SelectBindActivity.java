package com.weldavel.game321sdk;

import android.app.Activity;

/**
 * The bind screen that the floating menu's bind button opens.
 */
public class SelectBindActivity extends Activity {
}
