/*
 * Public entry point that derives a device UID and binds it to JPush or XG push, whichever the
 * caller selects and the app bundles. Registration prepares the ID directory, obtains the UID,
 * then hands off to PushHelper, whose platform callbacks report back through the optional
 * DCPushOperateCallback.
 */
package com.dataeye.push;

import android.content.Context;

import com.dataeye.push.internal.Logger;
import com.dataeye.push.internal.PushHelper;

public class DCPushPlugin {

	public static final String PLUGIN_VERSION = "100110000";

	public static void setDebugMode(boolean isDebug) {
		Logger.debug = isDebug;
        Logger.dcLog("Push Plugin Version : " + PLUGIN_VERSION);
	}
	
	/**
     * 授权DataEye SDK收集UID用于Push推送
     */
    public static void registerPushByDataEye(Context context, String appId, int pushPlatform) {
    	registerPushByDataEye(context, appId, pushPlatform, null);
    }

	public static void registerPushByDataEye(Context context, String appId, int pushPlatform, DCPushOperateCallback callback) {
        Logger.dcLog("Push Plugin Version : " + PLUGIN_VERSION);
        // Must run before getUid, because the fallback UID is read from and saved under the
        // directory set here.
        PushHelper.initDirs(context);
		String uid = PushHelper.getUid(context);
        // 0 selects JPush and 1 selects XG; any other value registers nothing and logs nothing.
        switch (pushPlatform) {
            case 0:
            	// Probing by name first means an app without that SDK gets a log line instead of a
            	// class-loading error.
            	if(PushHelper.isClassAvailable("cn.jpush.android.api.JPushInterface") == 1) {
                 	PushHelper.registerJpush(context, appId, uid, callback);
                 } else {
                 	Logger.dcLog("JPush config error ,please check it.");
                 }
                break;
            case 1:
            	if(PushHelper.isClassAvailable("com.tencent.android.tpush.XGPushManager") == 1) {
                 	PushHelper.registerXg(context, appId, uid, callback);
                 } else {
                 	Logger.dcLog("XGPush config error ,please check it.");
                 }
                 break;
        }
    }
}
