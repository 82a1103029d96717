/*
 * Stand-in for the ShareSDK PlatformActionListener, written from the app's calls; the real SDK is not
 * served by any registry. The stand-in reports every share it performs to onComplete.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
