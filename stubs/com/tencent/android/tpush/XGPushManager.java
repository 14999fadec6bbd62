/*
 * Stand-in for the XG client SDK, so the plugin builds and runs without the real SDK or its push
 * server. It does the device's side only: a token made at random once for the app and kept, given
 * to a registration with an account, and a failure for an empty account. Left out of the
 * library's jar.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class XGPushManager {

	/** Answered for an account that cannot be bound. */
	static final int INVALID_ACCOUNT = 2;

	/**
	 * Answers synchronously before returning, unlike XG, which calls back later after reaching its
	 * server.
	 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (TextUtils.isEmpty(account)) {
			callback.onFail(account, INVALID_ACCOUNT, "account is empty");
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("xg.stub", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		callback.onSuccess(token, 0);
	}
}
