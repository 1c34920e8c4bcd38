/*
 * Builds the horizontal action strip that opens beside the floating button and routes each button
 * tap to its action. The actions are opening the bind screen, showing a recharge dialog, opening a
 * configured URL, starting the support screen, or confirming removal of the floating window.
 * setConfig must run before the strip is shown: it clears all children, inflates the button row
 * via addButton, and adds a stretchable background cell on one side. Account type, recharge user
 * info and the menu callback are static, so every instance shares them and they can be set before
 * any view exists.
 */
package com.weldavel.game321sdk.pop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldavel.game321sdk.R;
import com.weldavel.game321sdk.SelectBindActivity;
import com.weldavel.game321sdk.SupportActivity;
import com.weldavel.game321sdk.tools.LogUtil;
import com.weldavel.game321sdk.tools.NGameDefinition;
import com.weldavel.game321sdk.tools.SPTools;
import com.weldavel.game321sdk.view.RechargeDialog;

public class PopMenuView extends LinearLayout implements View.OnClickListener {
	public static final String TAG = "PopMenuView";
	public static final int TYPE_MENU_BING = 1;
	public static final int TYPE_MENU_TOPUP = 2;
	public static final int TYPE_MENU_COMMENT = 3;
	public static final int TYPE_MENU_BBS = 4;
	/**
	 * Account type as a string; "0" is the only value for which the bind button is shown, both in
	 * addButton and in updatePopViewUI.
	 */
	public static String mAccountType = "0";
	/**
	 * 当前显示在左侧
	 */
	public static final int MODE_MENU_LEFT = 1;
	/**
	 * 当前显示在右侧
	 */
	public static final int MODE_MENU_RIGHT = 2;

	/**
	 * 当前显示的menu
	 */
	public int menuMode = MODE_MENU_LEFT;
	public Context mContext;
	/**
	 * Static so updatePopViewUI can reach the most recently inflated bind button without an
	 * instance; every addButton call overwrites it.
	 */
	static Button bindBtn;
	Button bahamutBtn;
	Button forumBtn;
	Button hideBtn;
	Button rechargeBtn;
	Button bbsBtn;

	/**
	 * Shared listener that is handed each recharge dialog right after it is created; onDestroy
	 * clears it for all instances.
	 */
	private static NGamesMenuCallBack mNGamesMenuCallBack = null;

	public PopMenuView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mContext = context;
		setOrientation(HORIZONTAL);
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares the clicked view with the buttons from the latest addButton call; a
		// click from any other view matches nothing and does nothing.
		if (v.equals(bindBtn)) {
			// 绑定
			mContext.startActivity(new Intent(mContext, SelectBindActivity.class));
		} else if (v.equals(rechargeBtn)) {
			// 充值
			showRechargeDialog();
		} else if (v.equals(bbsBtn)) {
			// 粉丝页
			showFacebookFans(mContext);
		} else if (v.equals(bahamutBtn)) {
			// 巴哈姆特
			showBahamut(mContext);
		} else if (v.equals(forumBtn)) {
			// 论坛
			showforum(mContext);
		} else if (v.equals(hideBtn)) {
			// 隐藏
			new AlertDialog.Builder(mContext)
					.setMessage(getResources().getString(R.string.com_weldavel_hide_pop))
					.setPositiveButton(getResources().getString(R.string.com_weldavel_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Removes the whole floating window through PopWindowManager, which
							// also closes this menu's state; the negative button only dismisses
							// the dialog.
							PopWindowManager.removePopView(mContext);
						}
					})
					.setNegativeButton(getResources().getString(R.string.com_weldavel_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					})
					.show();
		}
	}

	/**
	 * Recharge parameters filled by setRechargeUserInfo and passed unchanged to
	 * RechargeDialog.recharge; they stay empty strings until then.
	 */
	public static String mUserid = "";
	public static String mUsertype = "";
	public static String mUSid = "";
	public static String mCharacterName = "";
	/**
	 * 开始充值
	 */
	public void showRechargeDialog() {
		String appId = NGameDefinition.getNGameAppID(mContext);
		// The cast requires the view to have been created with an Activity context; any other
		// context throws ClassCastException here.
		RechargeDialog dialog = RechargeDialog.recharge((Activity) mContext, appId, mUserid, mUSid, mCharacterName, mUsertype);
		if (mNGamesMenuCallBack != null) mNGamesMenuCallBack.onRechargeMenuShow(dialog);
	}

	/**
	 * Static variant for callers that hold an Activity but no menu view; it uses the same static
	 * user info and notifies the same callback.
	 */
	public static void showRechargeDialog(Activity activity) {
		String appId = NGameDefinition.getNGameAppID(activity);
		RechargeDialog dialog = RechargeDialog.recharge(activity, appId, mUserid, mUSid, mCharacterName, mUsertype);
		if (mNGamesMenuCallBack != null) mNGamesMenuCallBack.onRechargeMenuShow(dialog);
	}

	/**
	 * 显示粉丝页
	 */
	public static void showFacebookFans(Context context) {

		String url = NGameDefinition.getNGameFacebookFans(context);
		// An empty or missing configured URL only logs a debug message, so the tap has no visible
		// effect.
		if (!TextUtils.isEmpty(url)) {
			// A generic VIEW intent lets the system choose whichever app handles the URL.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			LogUtil.d(TAG, "配置文件中未设置粉丝页。");
		}

	}

	/**
	 * 显示巴哈姆特
	 */
	public static void showBahamut(Context context) {

		String url = NGameDefinition.getNGameBahamut(context);
		// Same empty-URL rule as showFacebookFans: nothing is started, only a debug log is
		// written.
		if (!TextUtils.isEmpty(url)) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			LogUtil.d(TAG, "配置文件中未设置巴哈姆特。");
		}

	}

	/**
	 * 显示论坛
	 */
	public static void showforum(Context context) {
		SupportActivity.start(context);
	}

	public void setConfig(int mode) {
		// Clearing first makes repeated calls rebuild the strip instead of stacking duplicate
		// rows; the button row is always added before the filler cell is placed.
		this.removeAllViews();
		menuMode = mode;
		addButton();
		// Example: in left mode the children end as [buttons, filler]; in right mode the filler is
		// inserted at index 0, giving [filler, buttons]. The 1.0 weight lets the filler take any
		// leftover width.
		if (mode == PopMenuView.MODE_MENU_LEFT) {
			// 左边
			LinearLayout filler = new LinearLayout(mContext);
			LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			filler.setBackgroundResource(R.drawable.com_weldavel_pop_menu_bg_right_normal);
			addView(filler, fillerParams);
		} else {
			// 右边
			LinearLayout filler = new LinearLayout(mContext);
			LinearLayout.LayoutParams fillerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			filler.setBackgroundResource(R.drawable.com_weldavel_pop_menu_bg_left_normal);
			addView(filler, 0, fillerParams);
		}
	}

	public void addButton() {
		// Inflated without a parent, so the row's layout params come from buttonRowParams
		// rather than from the XML root.
		LinearLayout buttonRow = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.com_weldavel_pop_menu_item, null);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		bindBtn = buttonRow.findViewById(R.id.pop_menu_bind_btn);
		bindBtn.setOnClickListener(this);
		// Each button's visibility is decided once, here, from the current state. Later changes to
		// mAccountType need updatePopViewUI, and changes to the SPTools flags need another
		// setConfig.
		if ("0".equals(mAccountType)) {
			bindBtn.setVisibility(View.VISIBLE);
		} else {
			bindBtn.setVisibility(View.GONE);
		}
		rechargeBtn = buttonRow.findViewById(R.id.pop_menu_recharge_btn);
		rechargeBtn.setOnClickListener(this);
		if (SPTools.getInstance(mContext).isShowRecharge()) {
			rechargeBtn.setVisibility(View.VISIBLE);
		} else {
			rechargeBtn.setVisibility(View.GONE);
		}
		bbsBtn = buttonRow.findViewById(R.id.pop_menu_bbs_btn);
		bbsBtn.setOnClickListener(this);
		if (SPTools.getInstance(mContext).isShowFacebook()) {
			bbsBtn.setVisibility(View.VISIBLE);
		} else {
			bbsBtn.setVisibility(View.GONE);
		}
		bahamutBtn = buttonRow.findViewById(R.id.pop_menu_bahamut_btn);
		bahamutBtn.setOnClickListener(this);
		if (SPTools.getInstance(mContext).isShowBahamut()) {
			bahamutBtn.setVisibility(View.VISIBLE);
		} else {
			bahamutBtn.setVisibility(View.GONE);
		}
		forumBtn = buttonRow.findViewById(R.id.pop_menu_forum_btn);
		forumBtn.setOnClickListener(this);
		if (SPTools.getInstance(mContext).isShowForum()) {
			forumBtn.setVisibility(View.VISIBLE);
		} else {
			forumBtn.setVisibility(View.GONE);
		}
		// The hide button gets no visibility check, so it is always shown.
		hideBtn = buttonRow.findViewById(R.id.pop_menu_hide_btn);
		hideBtn.setOnClickListener(this);
		addView(buttonRow, buttonRowParams);
	}

	public void onDestroy() {
		// Nulls the static callback, which affects every instance and any later showRechargeDialog
		// call until setNGamesMenuCallBack is called again.
		if (mNGamesMenuCallBack != null) mNGamesMenuCallBack = null;
	}

	public static void setRechargeUserInfo(String userId, String usertype, String uSid, String characterName) {
		mUserid = userId;
		mUsertype = usertype;
		mUSid = uSid;
		mCharacterName = characterName;
	}

	public static void updatePopViewUI() {
		// Does nothing until some menu has been built by addButton.
		if (null == bindBtn) {
			return;
		}
		// Same rule as in addButton: the button is visible only for account type "0".
		if (!TextUtils.isEmpty(mAccountType)
				&& "0".equals(mAccountType)) {
			bindBtn.setVisibility(View.VISIBLE);
		} else {
			bindBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The callback stays registered across menu instances until onDestroy clears it.
	 */
	public static void setNGamesMenuCallBack(NGamesMenuCallBack callBack) {
		mNGamesMenuCallBack = callBack;
	}

	public interface NGamesMenuCallBack {
		void onRechargeMenuShow(RechargeDialog dialog);
	}


}
