/*
 * Handles JPush's answer to setting the device alias, forwarding it to the caller's optional
 * callback and, on success, recording the registration in the app's preferences.
 */
package com.dataeye.push.internal;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dataeye.push.DCPushOperateCallback;

import java.util.Set;

class JpushAliasCallback implements TagAliasCallback {

	private final DCPushOperateCallback callback;
	private final String accountId;
	private final Context context;
	private final String uid;
	private final String appId;

	JpushAliasCallback(DCPushOperateCallback callback, String accountId, Context context, String uid, String appId) {
		this.callback = callback;
		this.accountId = accountId;
		this.context = context;
		this.uid = uid;
		this.appId = appId;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void gotResult(int responseCode, String alias, Set tags) {
		// JPush reports success as 0; any other code goes to onFail with no message.
		if (responseCode == 0) {
			if (callback != null)
				callback.onSuccess(accountId);
			String registrationID = JPushInterface.getRegistrationID(context);

			// Record format is uid@@appId@@registrationID@@millis, e.g. uid u1, appId a1,
			// registration r9 at 1000 ms gives "u1@@a1@@r9@@1000".
			StringBuffer buffer = new StringBuffer();
			buffer.append(uid).append("@@");
			buffer.append(appId).append("@@");
			buffer.append(registrationID).append("@@");
			buffer.append(System.currentTimeMillis());

			// Points the shared preferences at this appId's file before writing, since
			// PrefsHelper.putString drops the value when init has not run.
			PrefsHelper.init(context, appId);
			PrefsHelper.putString("DC_JPush_Registed", buffer.toString());
			
			Logger.dcLog("Dataeye SDK binding JPUSH Plugin success. accountId=" + accountId + ", registrationID="
					+ registrationID);
		} else {
			if (callback != null)
				callback.onFail(responseCode, null);
		}
	}

}
