/*
 * Stand-in for the XG client SDK's operation callback, so the plugin builds and runs without the
 * real SDK. An app brings the real one; this is left out of the library's jar.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
