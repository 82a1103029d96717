/*
 * Stand-in for the ShareSDK QQ platform, written from the app's calls; the real SDK is not served
 * by any registry. Shares through it are kept and reported by the stand-in framework (ShareSDK).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
