package com.weldavel.game321sdk.net;

/**
 * Receives the answer of an asynchronous NetWork request on the main thread.
 */
public interface NetCallBack {

	void onResult(int ret, String msg, String result);
}
