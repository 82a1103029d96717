/*
 * Stand-in for ShareSDK's OnekeyShare, written from the app's calls; the real SDK is not served by any
 * registry. show() opens no share panel and sends nothing: it keeps what would be shared in
 * ShareSDK.SHARES (keys title, titleUrl, text, imageUrl, url, site, siteUrl, and platform: the NAME
 * given to setPlatform, or null when none was) and reports onComplete to the callback on the main
 * thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private final HashMap<String, Object> values = new HashMap<String, Object>();
    private String platform;
    private PlatformActionListener callback;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        values.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        values.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        values.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        values.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        values.put("url", url);
    }

    public void setSite(String site) {
        values.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        values.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        ShareSDK.perform(platform != null ? ShareSDK.getPlatform(platform) : null, platform, values, callback);
    }
}
