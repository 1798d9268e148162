package com.valderen.android.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.valderen.core.Promise;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decodes a request off the main thread and shows it in a view. A view that is handed a newer
 * request meanwhile (a recycled list row) keeps the newer image.
 */
public class BitmapTargetLoader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, BitmapLoader.Request> latest = new WeakHashMap<>();

    private final BitmapLoader.Request request;

    private BitmapTargetLoader(BitmapLoader.Request request) {
        this.request = request;
    }

    public static BitmapTargetLoader with(BitmapLoader.Request request) {
        return new BitmapTargetLoader(request);
    }

    /**
     * Called on the main thread.
     */
    public void into(final ImageView view) {
        latest.put(view, request);
        request.fetch().then(new Promise.Handler<Bitmap>() {
            @Override
            public void trigger(final Promise.Triggered<Bitmap> triggered) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (latest.get(view) == request) {
                            latest.remove(view);
                            view.setImageBitmap(triggered.getResult());
                        }
                    }
                });
            }
        });
    }
}
