/*
 * Keeps a single floating PopView and its window LayoutParams in static fields, adding the view to
 * the window manager on demand and removing it on request. createPopView reuses the existing view
 * and params when present, so repeated calls only reattach the view and re-sync its docking side.
 * removePopView detaches the view, closes its menu state and clears all three fields, so the next
 * create starts fresh.
 */
package com.weldavel.game321sdk.pop;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.weldavel.game321sdk.tools.SPTools;

public class PopWindowManager {
	/**
	 * 小悬浮窗View的实例
	 */
	private static PopView smallWindow;

	/**
	 * 小悬浮窗View的参数
	 */
	private static LayoutParams smallWindowParams;
	/**
	 * WindowManager服务
	 */
	private static WindowManager mWindowManager;

	/**
	 * 悬浮窗显示
	 */
	public static PopView createPopView(Context context) {

		// When the SPTools flag is false, creation is skipped and null is returned, so callers
		// must handle null.
		if (!SPTools.getInstance(context).isShowPop()) {
			return null;
		}

		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The view keeps the first context passed; later calls with other contexts reuse it.
		if (smallWindow == null) {
			smallWindow = new PopView(context);

		}
		if (smallWindowParams == null) {
			smallWindowParams = new LayoutParams();
			smallWindowParams.type = LayoutParams.TYPE_APPLICATION;
			smallWindowParams.format = PixelFormat.RGBA_8888;
			// Not touch-modal and not focusable, so touches outside the button and key input reach
			// the app underneath, while outside touches still arrive as ACTION_OUTSIDE.
			smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			smallWindowParams.windowAnimations = 0;
			smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			smallWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			smallWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// The initial x is the full screen width, which PopView.setParams then treats as the
			// right side.
			smallWindowParams.x = screenWidth;
			smallWindowParams.y = screenHeight / 2;


		}
		// Adding only when detached keeps the same view from being added twice; setParams runs on
		// every call to re-sync the docking side.
		if (null == smallWindow.getParent())
			windowManager.addView(smallWindow, smallWindowParams);
		smallWindow.setParams(smallWindowParams);
		return smallWindow;
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void removePopView(Context context) {
		if (smallWindow != null && smallWindow.getParent() != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			smallWindow.closePopView();
		}
		// The fields are cleared even when the view was never attached.
		smallWindow = null;
		smallWindowParams = null;
		mWindowManager = null;
	}

	public static void updateUsedPercent(Context context) {
	}

	/** 判断悬浮窗显示状态 **/
	public static boolean isWindowShowing() {
		// True whenever a PopView instance exists, even if it is not currently attached.
		return smallWindow != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 *
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Cached from the first context given; later contexts are ignored until removePopView
		// clears the cache.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
