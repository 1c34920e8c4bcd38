package com.weldavel.game321sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldavel.game321sdk.tools.NGameDefinition;

import java.util.LinkedHashMap;

/**
 * Shows the SDK server's recharge page for the current player in a WebView.
 */
public class RechargeDialog extends Dialog {

	public static final String METHOD_RECHARGE = "recharge";

	private RechargeDialog(Activity activity, String url) {
		super(activity);
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links stay inside the dialog instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView);
	}

	/**
	 * Builds the page address from the recharge method and the player's values, shows the dialog
	 * and returns it.
	 */
	public static RechargeDialog recharge(Activity activity, String appId, String userId, String uSid,
			String characterName, String usertype) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", appId);
		params.put("userid", userId);
		params.put("usid", uSid);
		params.put("charactername", characterName);
		params.put("usertype", usertype);
		String url = NGameDefinition.getMethodUrl(activity, METHOD_RECHARGE) + "?"
				+ NGameDefinition.getRequestParams(activity, params);
		RechargeDialog dialog = new RechargeDialog(activity, url);
		dialog.show();
		return dialog;
	}
}
