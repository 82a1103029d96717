/*
 * Stand-in for the ShareSDK WechatFavorite platform, written from the app's calls; the real SDK is not served
 * by any registry. Shares through it are kept and reported by the stand-in framework (ShareSDK).
 */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME);
    }
}
