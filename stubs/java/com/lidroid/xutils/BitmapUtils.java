/*
 * Stand-in for xUtils 2's BitmapUtils, written from the app's calls; the real library is not served by
 * any registry. display(ImageView, uri) shows the loading image, loads the picture on a worker thread
 * (an http(s) URL is downloaded, anything else is read as a file path), decodes it with BitmapFactory
 * no larger than the configured maximum size, and sets it on the ImageView on the main thread (or the
 * load-failed image). Decoded bitmaps are kept in a memory cache shared by all instances, downloads in
 * files under the disk cache directory when those caches are enabled.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All instances share one static worker pool (three threads unless configThreadPoolSize changes
 * it), one memory cache and the PENDING map, so the memoryCacheSize given to the first
 * constructor, raised to at least 1 MiB of bitmap bytes, fixes the cache for the process and later
 * sizes are ignored. display records the uri per ImageView first, and a finished load is dropped
 * unless that view still maps to the same uri. Cache keys join uri, decode limit and bitmap
 * config, so another size or config decodes again. Disk files are named from the uri's hash and
 * length and written through a .part file.
 */
public class BitmapUtils {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "BitmapUtils #" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private static LruCache<String, Bitmap> memoryCache;
    /** The uri most recently asked for each ImageView, so a late load never overwrites a newer one. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String diskCachePath;
    private BitmapSize maxSize;
    private boolean diskCacheEnabled = true;
    private boolean memoryCacheEnabled = true;
    private boolean showOriginal;
    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
        this.diskCachePath = diskCachePath;
        synchronized (BitmapUtils.class) {
            if (memoryCache == null) {
                memoryCache = new LruCache<String, Bitmap>(Math.max(memoryCacheSize, 1024 * 1024)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getByteCount();
                    }
                };
            }
        }
    }

    public void configDefaultBitmapMaxSize(BitmapSize bitmapSize) {
        this.maxSize = bitmapSize;
    }

    public void configThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize < 1) {
            return;
        }
        synchronized (EXECUTOR) {
            if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
                EXECUTOR.setCorePoolSize(threadPoolSize);
            } else {
                EXECUTOR.setCorePoolSize(threadPoolSize);
                EXECUTOR.setMaximumPoolSize(threadPoolSize);
            }
        }
    }

    public void configDiskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
    }

    /** True shows images at their own size; false limits them to the default maximum size. */
    public void configDefaultShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        this.loadFailedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    /**
     * Shows the image at uri (an http(s) URL or a file path) in imageView.
     */
    public void display(final ImageView imageView, final String uri) {
        if (imageView == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.put(imageView, uri);
        }
        if (uri == null || uri.trim().length() == 0) {
            if (loadFailedImage != 0) {
                imageView.setImageResource(loadFailedImage);
            }
            return;
        }
        final int maxWidth = (!showOriginal && maxSize != null) ? maxSize.getWidth() : 0;
        final int maxHeight = (!showOriginal && maxSize != null) ? maxSize.getHeight() : 0;
        final String key = uri + "@" + maxWidth + "x" + maxHeight + "/" + bitmapConfig;
        if (memoryCacheEnabled) {
            Bitmap cached = memoryCache.get(key);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = load(uri);
                    bitmap = decode(data, maxWidth, maxHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null && memoryCacheEnabled) {
                    memoryCache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!uri.equals(PENDING.get(imageView))) {
                                return;
                            }
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (loadFailedImage != 0) {
                            imageView.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        });
    }

    private byte[] load(String uri) throws IOException {
        String lower = uri.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            String path = lower.startsWith("file://") ? uri.substring("file://".length()) : uri;
            return readFully(new FileInputStream(path));
        }
        File cacheFile = diskCacheEnabled && diskCachePath != null
                ? new File(diskCachePath, Integer.toHexString(uri.hashCode()) + "_" + uri.length()) : null;
        if (cacheFile != null && cacheFile.isFile() && cacheFile.length() > 0) {
            return readFully(new FileInputStream(cacheFile));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " for " + uri);
            }
            byte[] data = readFully(connection.getInputStream());
            if (cacheFile != null) {
                writeQuietly(cacheFile, data);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sample * 2) >= maxWidth
                    || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inPreferredConfig = bitmapConfig;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
    }

    private static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The disk cache is a help only: a directory that cannot be written is skipped. */
    private static void writeQuietly(File file, byte[] data) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            File part = new File(file.getPath() + ".part");
            FileOutputStream out = new FileOutputStream(part);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                part.delete();
            }
        } catch (IOException e) {
            // not cached
        }
    }
}
