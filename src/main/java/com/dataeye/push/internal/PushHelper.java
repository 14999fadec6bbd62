/*
 * Does the work behind DCPushPlugin: builds the per-package ID directory, derives a device UID,
 * and calls the JPush or XG SDK with a matching account ID and result callback. The UID is an MD5
 * of the Wi-Fi MAC address plus telephony device ID, or, when both are absent, a random ID kept in
 * a file under baseDir, so initDirs must run before getUid. Helpers for manifest meta-data, class
 * probing and one-line file IO swallow their failures and return empty or null values.
 */
package com.dataeye.push.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dataeye.push.DCPushOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;

public class PushHelper {

	/**
	 * Set by initDirs to a path ending in a separator; while still empty, the ID file name
	 * resolves against the process's working directory.
	 */
	public static String baseDir = "";
	public static String idFileName = "oid";

	/**
	 * Reuses the first |-separated field of the stored DC_UID_ActTime value when present;
	 * otherwise, including when PrefsHelper has not been initialized, a fresh UID is generated.
	 */
	public static String getUid(Context context) {
		String uid = "";
		String uidActTime = PrefsHelper.getString("DC_UID_ActTime", null);
		if(TextUtils.isEmpty(uidActTime)) {
			uid = generateUid(context);
			Logger.selfLog("generate UID :" + uid);
		} else {
			String[] items = uidActTime.split("\\|");
			uid = items[0];
			Logger.selfLog("get UID :" + uid);
		}
		return uid;
	}

	private static String generateUid(Context context) {
		String macAddress = getMacAddress(context);
		String deviceId = getDeviceId(context);
		String uid = null;
		// All-zero and 02:00:00:00:00:00 MACs count as absent, and the file-based ID is used only
		// when the device ID is also absent, so a MAC of "" with device ID "123" still yields
		// md5("123").
		if (TextUtils.isEmpty(macAddress) || "00:00:00:00:00:00".equals(macAddress) || "02:00:00:00:00:00".equals(macAddress)) {
			if(TextUtils.isEmpty(deviceId) || "0000000000000".equals(deviceId) || "0".equals(deviceId)) {
				uid = getOrCreateId();
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(macAddress).append(deviceId);
				uid = md5(builder.toString());
			}
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append(macAddress).append(deviceId);
			uid = md5(builder.toString());
		}
		return uid;
	}

	/**
	 * Falls back to the DC_APPID manifest meta-data when appId is empty; the XG account becomes
	 * appId_uid, e.g. "a1_3f2c..." for appId a1.
	 */
	public static void registerXg(final Context context, String appId, String uid, DCPushOperateCallback callback) {
		if (TextUtils.isEmpty(appId)) {
			appId = getAppId(context);
		}
		if (TextUtils.isEmpty(appId)) {
			Logger.dcLog("Dataeye SDK binding XGPUSH Plugin fail. appid is null");
			return;
		}
		if (TextUtils.isEmpty(uid)) {
            Logger.dcLog("Dataeye SDK binding XGPUSH Plugin fail. uid is null");
            return;
        }
		String accountId = appId + "_" + uid;
		XGPushManager.registerPush(context, accountId, new XgRegisterCallback(callback, accountId, uid, appId, context));
	}
	
	public static void registerJpush(final Context context, String appId, String uid, DCPushOperateCallback callback) {
		if (TextUtils.isEmpty(uid)) {
            Logger.dcLog("Dataeye SDK binding JPUSH Plugin fail. uid is null");
            return;
        }
		// JPush's alias is the bare UID; appId is passed only so the success record lands in that
		// app's preferences.
		String accountId = uid;
		JPushInterface.setAlias(context, accountId, new JpushAliasCallback(callback, accountId, context, uid, appId));
	}
	
	public static String getAppId(Context context) {
		return getMetaData(context, "DC_APPID");
	}
	
	/**
	 * Any failure, including an app with no meta-data block, yields null; non-string values such
	 * as integers come back through toString.
	 */
	private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (Exception ignored) {
        }
        return null;
    }
	
	/**
	 * Returns 1 if the class loads and 0 otherwise; catching Throwable also covers linkage errors,
	 * not just ClassNotFoundException.
	 */
	public static int isClassAvailable(String className) {
		int result = 0;
		try {
			Class.forName(className);
			result = 1;
		} catch (Throwable e) {
			result = 0;
		}
		return result;
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String macAddress = wifiManager.getConnectionInfo().getMacAddress();
		if (TextUtils.isEmpty(macAddress)) {
			return "";
		}
		return macAddress;
	}
	
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			// Without the phone-state permission this throws SecurityException, leaving the ID
			// empty.
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException ignored) {
		}
		if (TextUtils.isEmpty(deviceId)) {
			return "";
		}
		return deviceId;
	}
	
	/**
	 * Encodes the input with the platform default charset and returns lowercase hex, two digits
	 * per byte, so byte 0x05 becomes "05" and -1 becomes "ff"; returns null if MD5 is unavailable.
	 */
	public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

	 public static String getOrCreateId() {
		String id = readId();
		if(TextUtils.isEmpty(id)) {
			// Seed is the current millis followed by a number from 0 to 999, hashed so the stored
			// ID is 32 hex characters.
			String random = String.valueOf(new Random().nextInt(1000));
			StringBuilder builder = new StringBuilder();
			builder.append(System.currentTimeMillis()).append(random);
			id = md5(builder.toString());
			saveId(id);
		}
		return id;
	}

	private static void saveId(String id) {
		StringBuilder builder = new StringBuilder();
		builder.append(baseDir);
		builder.append(idFileName);
		writeFile(builder.toString(), id);
	}

	private static String readId() {
		StringBuilder builder = new StringBuilder();
		builder.append(baseDir);
		builder.append(idFileName);
		return readFile(builder.toString());
	}

	/**
	 * Only the first line is returned; a missing or unreadable file gives null.
	 */
	public static String readFile(String path) {
        String res = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            res = reader.readLine();
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != reader) reader.close();
            } catch (IOException ignored) {
            }
        }
        return res;
    }
	
	/**
	 * Overwrites rather than appends, so the ID file holds just the latest value.
	 */
	public static void writeFile(String path, String msg) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path);
            writer.append(msg);
            writer.flush();
        } catch (Exception ignored) {
        } finally {
            try {
                if (null != writer)
                    writer.close();
            } catch (IOException ignored) {
            }
        }
    }
	
	
	public static void initDirs(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        if (isExternalMounted()) {
        	StringBuilder builder = new StringBuilder();
        	// Produces <root>/.SystemService/DEID/<package>/ with a trailing separator, which
        	// readId and saveId rely on when appending the file name.
        	builder.append(externalDir(context)).append(File.separator).append(".SystemService").append(File.separator).append("DEID").append(File.separator).append(packageName).append(File.separator);
			baseDir = builder.toString();
        } else {
        	StringBuilder builder = new StringBuilder();
        	builder.append(internalDir(context)).append(File.separator).append(".SystemService").append(File.separator).append("DEID").append(File.separator).append(packageName).append(File.separator);
        	baseDir = builder.toString(); 
        }
        mkdir(baseDir);
    }
	
	public static boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
	
	public static String externalDir(Context context) {
		return Environment.getExternalStorageDirectory().toString();
	}
	
	public static String internalDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
	
	public static void mkdir(String path) {
        File fd = new File(path);
        try {
			if (!fd.exists()){
			    fd.mkdirs();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
    }
}
