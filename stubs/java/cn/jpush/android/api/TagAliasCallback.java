/*
 * Stand-in for JPush's TagAliasCallback, written from the app's calls; the real SDK is not served by
 * any registry. The push stand-in never calls it: no alias is registered anywhere.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
