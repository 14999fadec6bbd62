/*
 * Receives the result of a push registration started by DCPushPlugin.
 */
package com.dataeye.push;

public interface DCPushOperateCallback {

	public void onSuccess(String accountIdRegistered);

	public void onFail(int errCode, String msg);
}
