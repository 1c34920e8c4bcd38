/*
 * Draggable floating button, hosted in its own window by PopWindowManager, that collapses to a
 * narrow edge tab after a second without interaction and opens a PopMenuView beside it when
 * tapped. onTouchEvent drives the behaviour. A press expands the button and records the finger
 * offset, moves reposition the window, and a release either toggles the menu for a tap or snaps
 * the window to an edge after a drag. setParams must supply the window's LayoutParams before any
 * touch or collapse, because every position change writes into mParams. A Handler message delivers
 * the delayed collapse, and resetSharinkage cancels it on interaction.
 */
package com.weldavel.game321sdk.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldavel.game321sdk.R;
import com.weldavel.game321sdk.tools.LogUtil;

import java.lang.reflect.Field;

/**
 * 悬浮窗小悬浮窗的实现
 */
public class PopView extends LinearLayout {
    /**
     * 记录小悬浮窗的宽度
     */
    public static int popViewWidth;
    /**
     * 记录小悬浮窗的高度
     */
    public static int popViewHeight;
    /**
     * Read from the logo view in the constructor; dismissMenu uses the width as the button width
     * when docking on the right.
     */
    public static int popLogoWidth;
    public static int popLogoHeight;
    public static final String TAG = "FloatWindowSmallView";

    /**
     * Cached across instances, where 0 means not yet measured. Fullscreen windows return 0 without
     * caching, so the flag check repeats on each call.
     */
    private static int statusBarHeight;

    /**
     * Message code for the delayed collapse to the edge tab.
     */
    public static final int CHANGE_POPSTATUS_SHARINKAGE = 1;

    private WindowManager windowManager;

    private LinearLayout popLayout;
    // 切换状态
    private ImageView iv_pop_menu_logo;
    private ImageView iv_pop_menu_narrow;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录手指按下时在屏幕的坐标
     */
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * 记录手指移动时在屏幕的坐标
     */
    private float xMoveInScreen;
    private float yMoveInScreen;
    /**
     * 记录手指按下时在小悬浮窗的View上的坐标
     */
    private float xDownInView;
    private float yDownInView;

    private boolean isPressed;

    public Context context;
    PopMenuView mPopMenuView;
    /**
     * The edge the button is docked to. setParams and drag release set it, and it is passed to
     * PopMenuView.setConfig to place the strip.
     */
    private int menuMode = PopMenuView.MODE_MENU_LEFT;
    /**
     * Screen width read once at construction; used for the half-screen split and for right-edge
     * positions.
     */
    int windowWidth = 0;

    /**
     * Created on the constructing thread; its only message collapses the button, and shrickagePop
     * itself refuses while the menu is open.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_POPSTATUS_SHARINKAGE:
                    shrickagePop(true);
                    break;
                default:
                    break;
            }
        }
    };

    public PopView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = windowManager.getDefaultDisplay().getWidth();
        LayoutInflater.from(context).inflate(R.layout.com_weldavel_view_pop_menu, this);

        popLayout = this.findViewById(R.id.layout_pop_menu);

        // Measured here, before any layout pass, so the pixel sizes are known for the first
        // docking; they feed the drag-release and snap calculations.
        popLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        popViewWidth = popLayout.getMeasuredWidth();
        popViewHeight = popLayout.getMeasuredHeight();

        iv_pop_menu_logo = this.findViewById(R.id.iv_pop_menu_logo);

        iv_pop_menu_narrow = this.findViewById(R.id.iv_pop_menu_narrow);

        popLogoWidth = iv_pop_menu_logo.getMeasuredWidth();
        popLogoHeight = iv_pop_menu_logo.getMeasuredHeight();

        // 延时切换背景图
        delayedSharinkage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("PopView", "event = " + event.getAction());
        // 点击和移动的时候
        resetSharinkage();
        // Any touch first cancels the pending collapse; ACTION_UP and ACTION_OUTSIDE schedule it
        // again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                // Expands to the full logo at once so the finger grabs the visible button.
                shrickagePop(false);
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xDownInView = event.getX();
                yDownInView = event.getY();
                xDownInScreen = event.getRawX();
                // Subtracting the status bar height moves the finger into the same coordinate
                // space as mParams.y. The move values start equal to the press values, so a tap
                // with no moves has zero travel.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xMoveInScreen = event.getRawX();
                yMoveInScreen = event.getRawY() - getStatusBarHeight();
                LogUtil.d(TAG, "xDown = " + xDownInView + ";yDown = " + yDownInView);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is blocked while the menu is open; returning false here ignores the
                // move.
                if (isMenuShow()) {
                    return false;
                }
                // The window's top-left is placed so the finger keeps the offset it had inside the
                // view when pressed. For example, pressed 20 px into the view and now at raw x
                // 300, the window moves to x 280.
                xMoveInScreen = event.getRawX();
                yMoveInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition((int) (xMoveInScreen - xDownInView), (int) (yMoveInScreen - yDownInView));
                LogUtil.d(TAG, "xMove = " + xMoveInScreen + ";yMove = " + yMoveInScreen);
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，按下与抬起的坐标相差都小于5，则视为触发了单击事件。
                isPressed = false;
                delayedSharinkage();

                float yInView = event.getY();
                // A tap means less than 5 px of travel on both axes between the press and the last
                // move. For example, a press at (100,200) with a last move at (103,198) counts as
                // a tap.
                if (Math.abs(xDownInScreen - xMoveInScreen) < 5 && Math.abs(yDownInScreen - yMoveInScreen) < 5) {
                    // 单击事件
                    if (isMenuShow()) {
                        dismissMenu();
                    } else {
                        showMenu();
                    }

                } else {

                    // After a drag, the window snaps to an edge, and its left edge decides the side.
                    // With a 1080 px screen, an edge at 400 docks at x 0 and one at 700 docks at
                    // 1080 minus popViewWidth. An edge at exactly 540 docks left, as in setParams.
                    if (((int) (xMoveInScreen - xDownInView)) <= windowWidth / 2) {
                        updateViewPosition(0, (int) (yMoveInScreen - yDownInView));
                        menuMode = PopMenuView.MODE_MENU_LEFT;
                        iv_pop_menu_narrow.setImageResource(R.drawable.com_weldavel_pop_icon_narrow_left);

                    } else if (((int) (xMoveInScreen - xDownInView)) > windowWidth / 2) {
                        updateViewPosition(windowWidth - popViewWidth, (int) (yMoveInScreen - yDownInView));
                        iv_pop_menu_narrow.setImageResource(R.drawable.com_weldavel_pop_icon_narrow_right);
                        menuMode = PopMenuView.MODE_MENU_RIGHT;
                    }

                }
                break;
            // Delivered because the window sets FLAG_WATCH_OUTSIDE_TOUCH; a touch elsewhere closes
            // the menu and restarts the collapse timer.
            case MotionEvent.ACTION_OUTSIDE:
                // 触摸发生在悬浮窗之外。
                LogUtil.d(TAG, "ACTION_OUTSIDE");
                // 恢复悬浮按钮的状态
                delayedSharinkage();
                if (isMenuShow()) {
                    dismissMenu();
                }

                break;
        }
        // Consumes every event except a move while the menu is open.
        return true;
    }

    /**
     * 设置悬浮window的位置
     */
    public void setParams(WindowManager.LayoutParams params) {
        // Keeps the window's own params object, so later position updates change the object
        // PopWindowManager holds. The side is chosen by x against half the screen width, and
        // exactly half counts as left.
        mParams = params;
        if (params.x <= windowWidth / 2) {
            menuMode = PopMenuView.MODE_MENU_LEFT;
            iv_pop_menu_narrow.setImageResource(R.drawable.com_weldavel_pop_icon_narrow_left);
        } else {
            menuMode = PopMenuView.MODE_MENU_RIGHT;
            iv_pop_menu_narrow.setImageResource(R.drawable.com_weldavel_pop_icon_narrow_right);
        }
    }

    public void showMenu() {
        // The menu view is created once and reused for every opening.
        if (mPopMenuView == null) {
            mPopMenuView = new PopMenuView(context);
        }
        // Detaching before setConfig and re-adding means a view that already has a parent is never
        // added again.
        if (null != mPopMenuView.getParent())
            popLayout.removeView(mPopMenuView);
        mPopMenuView.setConfig(menuMode);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A right-docked button gets the menu at index 0, so the strip sits before the button; a
        // left-docked button appends it after.
        if (menuMode == PopMenuView.MODE_MENU_RIGHT) {
            // 改为左边
            popLayout.addView(mPopMenuView, 0, layoutParam);
            iv_pop_menu_logo.setBackgroundResource(R.drawable.com_weldavel_pop_menu_bg_right_normal);
        } else {
            // 展示在右边
            popLayout.addView(mPopMenuView, layoutParam);
            iv_pop_menu_logo.setBackgroundResource(R.drawable.com_weldavel_pop_menu_bg_left_normal);
        }
    }

    public void dismissMenu() {
        iv_pop_menu_logo.setBackgroundResource(getResources()
                .getColor(android.R.color.transparent));
        if (null != mPopMenuView && null != mPopMenuView.getParent())
            popLayout.removeView(mPopMenuView);

        // After closing, the window returns flush to its edge, keeping its y: x 0 on the left, or
        // screen width minus popLogoWidth on the right.
        int targetX = 0;
        if (menuMode == PopMenuView.MODE_MENU_LEFT) {
            targetX = 0;
            LogUtil.d(TAG, "显示在左边");
        } else {
            // 展示在右边
            targetX = windowWidth - popLogoWidth;
            LogUtil.d(TAG, "显示在右边");
        }
        updateViewPosition(targetX, mParams.y);
    }

    public boolean isMenuShow() {
        // The menu counts as shown only while it is attached to some parent.
        if (mPopMenuView == null || mPopMenuView.getParent() == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition(int x, int y) {
        LogUtil.d("updateViewPosition", "显示在 : x = " + x + ";" + "y = " + y);
        mParams.x = x;
        mParams.y = y;
        // Requires mParams from setParams and this view to be added to the same window manager.
        windowManager.updateViewLayout(this, mParams);
    }

    public boolean isShrickageStatus() {
        // The collapsed state is read from the narrow tab's visibility; shrickagePop keeps the tab
        // and the logo mutually exclusive.
        if (iv_pop_menu_narrow.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换悬浮窗的方式
     *
     * @param isSharinkage
     */
    public void shrickagePop(boolean isSharinkage) {
        // 显示菜单时，不自动切换
        if (isMenuShow())
            return;
        // Collapsing hides the logo, shows the tab and docks against the current edge using the
        // tab's width, measured at once as the tab may not have been laid out yet; expanding only
        // swaps visibility and leaves the position alone.
        if (isSharinkage) {
            iv_pop_menu_logo.setVisibility(View.GONE);
            iv_pop_menu_narrow.setVisibility(View.VISIBLE);
            // 如果当前显示在左边
            if (menuMode == PopMenuView.MODE_MENU_LEFT) {
                // 紧贴左边
                updateViewPosition(0, mParams.y);
            } else {
                // 紧贴右边
                popLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                updateViewPosition(windowWidth - iv_pop_menu_narrow.getMeasuredWidth(), mParams.y);
            }
        } else {
            iv_pop_menu_logo.setVisibility(View.VISIBLE);
            iv_pop_menu_narrow.setVisibility(View.GONE);
        }
    }

    public void resetSharinkage() {
        // Drops any queued collapse message so the button stays expanded during interaction.
        mHandler.removeMessages(CHANGE_POPSTATUS_SHARINKAGE);
    }

    public void delayedSharinkage() {
        // Schedules a collapse one second later, but only while the button is expanded.
        if (!isShrickageStatus()) {
            mHandler.sendEmptyMessageDelayed(CHANGE_POPSTATUS_SHARINKAGE, 1000l);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void closePopView() {
        // Cancelling the pending message keeps a collapse from updating a window that has already
        // been removed; the menu's onDestroy also clears the shared callback.
        resetSharinkage();
        if (mPopMenuView != null) {
            mPopMenuView.onDestroy();
            mPopMenuView = null;
        }

    }


    /**
     * 用于获取状态栏的高度
     *
     * @return 返回状态栏高度的像素值
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            // The cast requires an Activity context; a fullscreen flag means there is no status
            // bar, so 0 is returned.
            int flag = ((Activity) context).getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                LogUtil.d(TAG, "状态栏不存在！！");
                return 0;
            } else {
                LogUtil.d(TAG, "状态栏存在！！");
            }

            try {
                // Reads the platform's internal status_bar_height dimension id by reflection and
                // resolves it to pixels. On failure the stack trace is printed and the same
                // dimension is looked up by its public name.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources()
                        .getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (id != 0) statusBarHeight = getResources().getDimensionPixelSize(id);
            }
        }
        return statusBarHeight;
    }
}
