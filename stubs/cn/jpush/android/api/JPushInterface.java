/*
 * Stand-in for the JPush client SDK, so the plugin builds and runs without the real SDK or its
 * push server. It does the device's side only: a registration id made at random once for the app
 * and kept, and an alias accepted when it is not empty. Left out of the library's jar.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class JPushInterface {

	/** Answered for an alias that cannot be set. */
	static final int INVALID_ALIAS = 1;

	/**
	 * Answers at once on the caller's thread, unlike JPush, whose alias result arrives later after
	 * its server replies.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		callback.gotResult(TextUtils.isEmpty(alias) ? INVALID_ALIAS : 0, alias, null);
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush.stub", Context.MODE_PRIVATE);
		String id = prefs.getString("registrationID", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registrationID", id).commit();
		}
		return id;
	}
}
