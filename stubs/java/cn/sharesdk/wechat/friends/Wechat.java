/*
 * Stand-in for the ShareSDK Wechat platform, written from the app's calls; the real SDK is not served
 * by any registry. Shares through it are kept and reported by the stand-in framework (ShareSDK).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
