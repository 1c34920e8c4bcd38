package com.weldavel.game321sdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's settings, read from the application's meta-data in the manifest, and the request
 * addresses and bodies built from them.
 */
public class NGameDefinition {

	public static final String KEY_APP_ID = "NGAME_APP_ID";
	public static final String KEY_SERVER_URL = "NGAME_SERVER_URL";
	public static final String KEY_FACEBOOK_FANS = "NGAME_FACEBOOK_FANS";
	public static final String KEY_BAHAMUT = "NGAME_BAHAMUT";

	public static String getNGameAppID(Context context) {
		return getMetaData(context, KEY_APP_ID);
	}

	public static String getNGameFacebookFans(Context context) {
		return getMetaData(context, KEY_FACEBOOK_FANS);
	}

	public static String getNGameBahamut(Context context) {
		return getMetaData(context, KEY_BAHAMUT);
	}

	/**
	 * The server's base address followed by the method name.
	 */
	public static String getMethodUrl(Context context, String methodName) {
		return getMetaData(context, KEY_SERVER_URL) + methodName;
	}

	/**
	 * The parameters form-encoded in UTF-8, for example token=a%2Bb&amp;appid=1001.
	 */
	public static String getRequestParams(Context context, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return body.toString();
	}

	/**
	 * A meta-data value as text (aapt stores a number as an Integer), or null when it is absent.
	 */
	private static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
