/*
 * Stand-in for the ShareSDK SinaWeibo platform, written from the app's calls; the real SDK is not served
 * by any registry. Shares through it are kept and reported by the stand-in framework (ShareSDK).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
