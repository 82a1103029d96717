/*
 * Stand-in for the ShareSDK QZone platform, written from the app's calls; the real SDK is not served
 * by any registry. Shares through it are kept and reported by the stand-in framework (ShareSDK).
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
