/*
 * Receives XG push's registration result, relays it to the caller's optional callback and, on
 * success, stores a record of the binding in the appId's preferences.
 */
package com.dataeye.push.internal;

import android.content.Context;

import com.dataeye.push.DCPushOperateCallback;
import com.tencent.android.tpush.XGIOperateCallback;

class XgRegisterCallback implements XGIOperateCallback {
    private final DCPushOperateCallback callback;
	private final String accountId;
	private final String uid;
	private final String appId;
	private final Context context;

    XgRegisterCallback(DCPushOperateCallback callback, String accountId, String uid, String appId, Context context) {
		this.callback = callback;
		this.accountId = accountId;
		this.uid = uid;
		this.appId = appId;
		this.context = context;
	}


	@Override
	public void onSuccess(Object data, int flag) {
		if (callback != null)
			callback.onSuccess(accountId);
		
		// Record is uid@@appId@@data@@millis, where data is the XG token; a null token is appended
		// as the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append(uid).append("@@");
		buffer.append(appId).append("@@");
		buffer.append(data).append("@@");
		buffer.append(System.currentTimeMillis());
		// Init comes first so putString targets dc.<appId>.preferences rather than whatever file
		// an earlier call left selected.
		PrefsHelper.init(context, appId);
		PrefsHelper.putString("DC_XinGe_Registed", buffer.toString());
		
		 Logger.dcLog("Dataeye SDK binding XGPUSH Plugin success. accountId=" + accountId + ", token=" + data);
	}

	@Override
	public void onFail(Object data, int errCode, String msg) {
		if (callback != null)
			callback.onFail(errCode, msg);
		Logger.dcLog("Dataeye SDK binding XGPUSH Plugin fail. errCode=" + errCode + ", msg=" + msg);
	}
}
