/*
 * Stand-in for the ShareSDK Platform, written from the app's calls; the real SDK is not served by any
 * registry. share(params) sends nothing anywhere: it keeps what would be shared in ShareSDK.SHARES
 * and reports onComplete to the listener on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** The action code passed to the listener for a share. */
    static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        ShareSDK.perform(this, name, params.values, listener);
    }

    /** Reports a performed share to the listener on the main thread. */
    static void report(final Platform platform, final PlatformActionListener listener,
                       final HashMap<String, Object> share) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_SHARE, share);
            }
        });
    }

    /** What one share carries, under the keys title, titleUrl, text, imageUrl, site, siteUrl. */
    public static class ShareParams {

        final HashMap<String, Object> values = new HashMap<String, Object>();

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

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
