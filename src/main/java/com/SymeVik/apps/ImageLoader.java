/*
 * Loads images from the app's assets, decoding them one at a time on a background thread and
 * keeping each result in a map keyed by asset path. getInstance builds a single loader on the
 * application context. loadDrawable answers from the map at once, or returns null and queues a
 * decode. The decoded image is stored, then handed to the caller's ImageLoadTask on the main
 * looper. Nothing is ever removed from the map.
 */
package com.SymeVik.apps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and keeps them, one loader for the app.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> cache = new ConcurrentHashMap<String, BitmapDrawable>();
    /**
     * With one worker thread, decodes run in the order queued; two requests for the same uncached
     * path both decode.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity alive.
            instance = new ImageLoader(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null, decodes the asset in the
     * background, caches it and hands it to the task on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTask task) {
        BitmapDrawable cached = cache.get(assetPath);

        if (cached != null) {
            return cached;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream input = context.getAssets().open(assetPath);
                    final BitmapDrawable drawable;

                    try {
                        drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(input));
                    } finally {
                        input.close();
                    }

                    // Stored before the post, so a later call finds it even before the task has
                    // run.
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onImageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        return null;
    }
}
