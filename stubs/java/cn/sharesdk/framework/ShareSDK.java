/*
 * Stand-in for the ShareSDK entry class, written from the app's calls; the real SDK is not served by
 * any registry. Nothing is sent to any network: every share the app performs (through Platform.share
 * or OnekeyShare.show) is kept in SHARES, newest last, as a map of what was shared plus "platform"
 * (the platform NAME, or null for a one-key share with no platform chosen), and onComplete is
 * reported to the listener. Tests read SHARES.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** Every share performed in this process, oldest first. */
    public static final List<HashMap<String, Object>> SHARES =
            Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    /** The platform with that NAME (one instance per name), or null for an unknown name. */
    public static Platform getPlatform(String name) {
        synchronized (PLATFORMS) {
            Platform platform = PLATFORMS.get(name);
            if (platform == null) {
                if (QQ.NAME.equals(name)) {
                    platform = new QQ();
                } else if (QZone.NAME.equals(name)) {
                    platform = new QZone();
                } else if (SinaWeibo.NAME.equals(name)) {
                    platform = new SinaWeibo();
                } else if (Wechat.NAME.equals(name)) {
                    platform = new Wechat();
                } else if (WechatMoments.NAME.equals(name)) {
                    platform = new WechatMoments();
                } else if (WechatFavorite.NAME.equals(name)) {
                    platform = new WechatFavorite();
                } else {
                    return null;
                }
                PLATFORMS.put(name, platform);
            }
            return platform;
        }
    }

    /**
     * Keeps one share and reports it; for OnekeyShare, which lives in another package.
     * platform may be null when no platform was chosen.
     */
    public static void perform(Platform platform, String platformName, Map<String, Object> values,
                               PlatformActionListener listener) {
        HashMap<String, Object> share = new HashMap<String, Object>(values);
        share.put("platform", platformName);
        SHARES.add(share);
        Platform.report(platform, listener, share);
    }
}
