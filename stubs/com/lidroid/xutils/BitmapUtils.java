// Stand-in for xUtils 2 (com.lidroid.xutils): shows an image from an http(s) URL, a file path or an
// "assets/..." path in a view, loading it on a worker thread; kept in a small memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    /**
     * Only a memory cache of up to 8 MB of pixels is kept, and nothing is written to disk, unlike
     * xUtils, whose BitmapUtils also caches images on disk.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The uri each view waits for, so a reused list row shows only its latest image. */
    private final Map<View, String> pending = new WeakHashMap<>();
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /** Shows the image in an ImageView, or as the background of any other view. */
    public <T extends View> void display(final T container, final String uri) {
        pending.put(container, uri);
        Bitmap cached = uri == null ? null : CACHE.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        if (uri == null || uri.length() == 0) {
            showResource(container, loadFailedImage);
            return;
        }
        showResource(container, loadingImage);
        HttpUtils.WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = read(uri);
                    // The image is decoded at its full size, with no sampling down, unlike xUtils,
                    // which decodes a bitmap scaled to a maximum size.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException | RuntimeException e) {
                    // shown as the failed image below
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(pending.get(container))) {
                            return;
                        }
                        if (loaded == null) {
                            showResource(container, loadFailedImage);
                        } else {
                            CACHE.put(uri, loaded);
                            show(container, loaded);
                        }
                    }
                });
            }
        });
    }

    private byte[] read(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            in = c.getInputStream();
        } else if (uri.startsWith("assets/")) {
            in = context.getAssets().open(uri.substring("assets/".length()));
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private void showResource(View container, int resId) {
        if (resId == 0) {
            return;
        }
        if (container instanceof ImageView) {
            ((ImageView) container).setImageResource(resId);
        } else {
            container.setBackgroundResource(resId);
        }
    }
}
