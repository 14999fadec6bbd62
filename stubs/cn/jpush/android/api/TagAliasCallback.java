/*
 * Stand-in for the JPush client SDK's alias callback, so the plugin builds and runs without the
 * real SDK. An app brings the real one; this is left out of the library's jar.
 */
package cn.jpush.android.api;

import java.util.Set;

@SuppressWarnings("rawtypes")
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set tags);
}
