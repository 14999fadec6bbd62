/*
 * Wraps one process-wide SharedPreferences instance named dc.<appId>.preferences; init must run
 * before reads or writes take effect, and each init call replaces the previous file.
 */
package com.dataeye.push.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {
	
	private static SharedPreferences prefs = null;

	public static void init(Context context, String appId) {
		prefs = context.getApplicationContext().getSharedPreferences(String.format("dc.%1$s.preferences", appId), Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when init has not run or the read throws.
	 */
	public static String getString(String key, String defValue) {
		try {
			if (prefs == null)
				return defValue;
			return prefs.getString(key, defValue);
		} catch (Exception e) {
		}

		return defValue;
	}
	
	public static void putString(String key, String value) {
		if (prefs == null)
			return;
		
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
