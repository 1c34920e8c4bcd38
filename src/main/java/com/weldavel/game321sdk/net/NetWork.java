/*
 * Sends form-encoded parameters by HTTP POST and returns the response body as a string, or null on
 * failure. checkToken does this synchronously on the calling thread. asyncHttp and checkAsyToken
 * run the same httpPost inside an AsyncTask, then parse the JSON "ret" and "msg" fields and pass
 * them to a NetCallBack on the main thread. Each NetWork instance holds a single task and a single
 * callback, and cancelHttp acts only on the latest task.
 */
package com.weldavel.game321sdk.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.weldavel.game321sdk.tools.LogUtil;
import com.weldavel.game321sdk.tools.NGameDefinition;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {

	private static final int BUFFER = 8192;

	/**
	 * Reported as ret when the response is null or empty, for example after a timeout or a non-200
	 * status.
	 */
	public static final int REQUEST_FAULT = 11111;
	public static final int REQUEST_RESULT_OK = 0;

	public static final String RESULT_KEY_DATA = "data";
	public static final String RESULT_KEY_NAME = "name";
	public static final String RESULT_KEY_ID = "id";
	public static final String RESULT_KEY_EMAIL = "email";
	public static final String RESULT_KEY_TOKEN = "token";

	/**
	 * Thirty seconds, applied to both the connect timeout and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	private static final String METHOD_POST = "POST";

	private AsyncWork mAsyncWork;
	private NetCallBack mNetCallBack;

	/**
	 * Builds the URL and the encoded body through NGameDefinition, then delegates to the string
	 * overload.
	 */
	public void asyncHttp(Context context, String methodName, HashMap<String, String> param) {
		String urlStr = NGameDefinition.getMethodUrl(context, methodName);
		String paramsStr = NGameDefinition.getRequestParams(context, param);
		asyncHttp(urlStr, paramsStr);
	}

	public void asyncHttp(String urlStr, String paramsStr) {
		// An AsyncTask runs only once, so each call creates a new task and replaces the one
		// cancelHttp would cancel.
		mAsyncWork = new AsyncWork();
		mAsyncWork.execute(urlStr, paramsStr);
	}

	/**
	 * Read only in onPostExecute, so checkAsyToken can set it after starting the task, because
	 * that step runs later on the main thread.
	 */
	public void setNetCallBack(NetCallBack mNetCallBack) {
		this.mNetCallBack = mNetCallBack;
	}

	public void cancelHttp() {
		if (mAsyncWork != null) {
			// A cancelled task runs onCancelled instead of onPostExecute, so the callback is never
			// invoked for it.
			mAsyncWork.cancel(true);
		}
	}

	/**
	 * Blocking call that must not run on the main thread. Content-Length is the byte count of
	 * params encoded in the platform default charset.
	 */
	public static String httpPost(String url, String params) {
		byte[] data = params.getBytes();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream inStream = null;
		String jsonResult = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(METHOD_POST);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.connect();
			dos = new DataOutputStream(conn.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();
			// Only status 200 reads the body. Any other status, and any exception, leaves the
			// result null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inStream = conn.getInputStream();
				jsonResult = getResponse(inStream);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonResult;
	}

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1, then decodes with the platform
	 * default charset.
	 */
	private static String getResponse(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buff = new byte[BUFFER];
		int len = -1;
		while ((len = inStream.read(buff)) != -1) {
			outStream.write(buff, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		return new String(data);
	}

	public static void checkAsyToken(Context context, String token, NetCallBack callBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RESULT_KEY_TOKEN, token);
		NetWork net = new NetWork();
		net.asyncHttp(context, RESULT_KEY_TOKEN, params);
		net.setNetCallBack(callBack);
	}

	public static String checkToken(Context context, String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(RESULT_KEY_TOKEN, token);
		return httpPost(NGameDefinition.getMethodUrl(context, RESULT_KEY_TOKEN), NGameDefinition.getRequestParams(context, params));
	}

	private class AsyncWork extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String urlStr = params[0];
			String paramsStr = params[1];
			LogUtil.d("NGameDefinition", "urlStr = " + urlStr);
			// An empty URL or empty parameters skip the request, and the null result becomes
			// REQUEST_FAULT.
			return (TextUtils.isEmpty(urlStr) || TextUtils.isEmpty(paramsStr)) ? null : httpPost(urlStr, paramsStr);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (mNetCallBack != null) {
				// ret stays 1 with a null msg if the JSON fails to parse. A missing "ret" key
				// makes optInt return 0, the same as REQUEST_RESULT_OK. For example,
				// {"ret":0,"msg":"ok"} yields onResult(0, "ok", raw).
				int ret = 1;
				String msg = null;
				if (TextUtils.isEmpty(result)) {
					ret = REQUEST_FAULT;
				} else {
					LogUtil.d("NGameDefinition", "result = " + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						ret = jsonObject.optInt("ret");
						msg = jsonObject.optString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mNetCallBack.onResult(ret, msg, result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

}
