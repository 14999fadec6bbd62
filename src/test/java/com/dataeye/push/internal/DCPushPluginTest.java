/*
 * Checks the push plugin's registration on the JPush path (mode 0) and the XG path (mode 1). Each
 * test records callback results in a shared list, then reads back what the plugin stored in the
 * app's preferences file named dc.<appId>.preferences. A stored record has the form
 * uid@@appId@@token@@ followed by digits. Further tests cover how the uid is derived from MAC and
 * device id, its oid-file fallback, debug logging and md5 formatting. setUp must run before each
 * test so PrefsHelper and PushHelper point at the current application.
 */
package com.dataeye.push.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.dataeye.push.DCPushOperateCallback;
import com.dataeye.push.DCPushPlugin;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DCPushPluginTest {

	/**
	 * JUnit builds a new instance for every test method, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Records a success as the registered account id and a failure as "code:msg", so a test can
	 * compare the whole list as one string, e.g. "[6002:null, 3:bad account]".
	 */
	private final DCPushOperateCallback callback = new DCPushOperateCallback() {
		public void onSuccess(String accountIdRegistered) {
			calls.add(accountIdRegistered);
		}

		public void onFail(int errCode, String msg) {
			calls.add(errCode + ":" + msg);
		}
	};
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The plugin's statics outlive each test's application under Robolectric; bind them to this one.
		PrefsHelper.init(app, "");
		PushHelper.initDirs(app);
	}

	/**
	 * Reads the plugin's preferences file for one appId; gives null when the key was never
	 * written, which the guard and failure tests rely on.
	 */
	private String stored(String appId, String key) {
		return app.getSharedPreferences("dc." + appId + ".preferences", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * The shadowed WifiInfo is given back to the WifiManager shadow so later getConnectionInfo
	 * calls return this MAC; null leaves no MAC to hash.
	 */
	private void setMacAddress(String macAddress) {
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		shadowOf(wifiInfo).setMacAddress(macAddress);
		shadowOf(wifiManager).setConnectionInfo(wifiInfo);
	}

	@Test
	public void jpushBindsUidAsAliasAndStoresIt() {
		DCPushPlugin.registerPushByDataEye(app, "abc", 0, callback);

		assertEquals(1, calls.size());
		String uid = calls.get(0);
		// A uid is 32 lowercase hex digits, the md5 form.
		assertTrue(uid, uid.matches("[0-9a-f]{32}"));
		String registrationID = JPushInterface.getRegistrationID(app);
		// Pattern.quote makes the uid and registration id match literally; only the trailing part
		// is a run of digits.
		assertTrue(stored("abc", "DC_JPush_Registed").matches(
				Pattern.quote(uid + "@@abc@@" + registrationID + "@@") + "\\d+"));
	}

	@Test
	public void xgBindsAppIdUidAccountAndStoresIt() {
		String uid = PushHelper.getUid(app);
		DCPushPlugin.registerPushByDataEye(app, "42", 1, callback);

		// The XG account is appId, underscore, uid, e.g. "42_" followed by the uid.
		assertEquals("[42_" + uid + "]", calls.toString());
		// XG keeps one token for the app, so a second registration tells which one it gave.
		XGPushManager.registerPush(app, "42_" + uid, new XGIOperateCallback() {
			public void onSuccess(Object data, int flag) {
				calls.add(String.valueOf(data));
			}

			public void onFail(Object data, int errCode, String msg) {
			}
		});
		// Index 1 holds the token given by the second registration; index 0 is the account from
		// the first.
		String token = calls.get(1);
		assertTrue(stored("42", "DC_XinGe_Registed").matches(Pattern.quote(uid + "@@42@@" + token + "@@") + "\\d+"));
	}

	@Test
	public void xgEmptyAppIdFallsBackToMetaDataOrStops() {
		String uid = PushHelper.getUid(app);
		// An empty appId with no DC_APPID meta-data reaches neither callback.
		DCPushPlugin.registerPushByDataEye(app, "", 1, callback);
		assertTrue(calls.isEmpty());

		Bundle metaData = new Bundle();
		// An int meta-data value of 7 is used as appId "7", in the account and in the preferences
		// file name.
		metaData.putInt("DC_APPID", 7);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		DCPushPlugin.registerPushByDataEye(app, "", 1, callback);
		assertEquals("[7_" + uid + "]", calls.toString());
		assertTrue(stored("7", "DC_XinGe_Registed").startsWith(uid + "@@7@@"));
	}

	@Test
	public void setDebugModeGatesLogcat() {
		// With debug off, nothing is written under the DCLOG tag.
		DCPushPlugin.setDebugMode(false);
		Logger.dcLog("hidden");
		assertTrue(ShadowLog.getLogsForTag("DCLOG").isEmpty());

		DCPushPlugin.setDebugMode(true);
		// Turning debug on logs the plugin version as the first DCLOG entry; it is switched off
		// again because the setting is static and would carry into later tests.
		assertEquals("Push Plugin Version : " + DCPushPlugin.PLUGIN_VERSION, ShadowLog.getLogsForTag("DCLOG").get(0).msg);
		DCPushPlugin.setDebugMode(false);
	}

	@Test
	public void threeArgumentFormRegistersWithoutCallback() {
		DCPushPlugin.registerPushByDataEye(app, "abc", 0);
		DCPushPlugin.registerPushByDataEye(app, "42", 1);

		String uid = PushHelper.getUid(app);
		assertTrue(stored("abc", "DC_JPush_Registed").startsWith(uid + "@@abc@@"));
		assertTrue(stored("42", "DC_XinGe_Registed").startsWith(uid + "@@42@@"));
	}

	@Test
	public void guardsNeverCallTheCallback() {
		// Mode 2 selects neither SDK, and an empty uid stops the direct JPush and XG calls before
		// any callback.
		DCPushPlugin.registerPushByDataEye(app, "abc", 2, callback);
		PushHelper.registerJpush(app, "abc", "", callback);
		PushHelper.registerXg(app, "42", "", callback);

		assertTrue(calls.isEmpty());
		assertNull(stored("abc", "DC_JPush_Registed"));
		// A class name that cannot be loaded gives 0.
		assertEquals(0, PushHelper.isClassAvailable("cn.jpush.android.api.Missing"));
	}

	@Test
	public void failuresReachOnFailAndStoreNothing() {
		// A non-zero JPush code such as 6002 goes to onFail with a null message and nothing is
		// stored.
		new JpushAliasCallback(callback, "u1", app, "u1", "abc").gotResult(6002, "u1", null);
		new XgRegisterCallback(callback, "42_u1", "u1", "42", app).onFail(null, 3, "bad account");

		assertEquals("[6002:null, 3:bad account]", calls.toString());
		assertNull(stored("abc", "DC_JPush_Registed"));
		assertNull(stored("42", "DC_XinGe_Registed"));
	}

	@Test
	public void uidReusesStoredValueElseHashesMacAndDeviceId() {
		setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8675309");
		// The uid is the md5 of the MAC and the device id joined with no separator.
		assertEquals(PushHelper.md5("aa:bb:cc:dd:ee:ff8675309"), PushHelper.getUid(app));

		// A stored "uid|number" value wins over hashing; only the part before "|" is returned.
		PrefsHelper.putString("DC_UID_ActTime", "stored1|1500000000");
		assertEquals("stored1", PushHelper.getUid(app));
	}

	@Test
	public void uidWithNeitherMacNorDeviceIdIsKeptInOidFile() {
		setMacAddress(null);

		String uid = PushHelper.getUid(app);
		// With no MAC and no device id, the uid is saved in the oid file under baseDir, a folder
		// ending in the package name, and the second call reads the same value back.
		assertEquals(uid, PushHelper.readFile(PushHelper.baseDir + "oid"));
		assertTrue(new File(PushHelper.baseDir).getPath().endsWith(app.getPackageName()));
		assertEquals(uid, PushHelper.getUid(app));

		// Recent devices give every app the same placeholder MAC and refuse the device id without phone-state permission.
		setMacAddress("02:00:00:00:00:00");
		// Without the phone-state permission the device id is refused, so the uid still comes from
		// the oid file.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(uid, PushHelper.getUid(app));
	}

	@Test
	public void md5PadsBytesBelow0x10() {
		// The md5 of the empty string shows two hex digits per byte, with bytes below 0x10 padded,
		// e.g. "04" and "00".
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", PushHelper.md5(""));
	}
}
