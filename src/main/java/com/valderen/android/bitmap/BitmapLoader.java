package com.valderen.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.valderen.core.Promise;

/**
 * Decodes images. A request without bytes, or with bytes that are no image, gives a null bitmap.
 */
public class BitmapLoader {

    public static Request fromBytes(byte[] bytes) {
        return new Request(bytes, 0, 0);
    }

    public static class Request {
        private final byte[] bytes;
        private final int maxWidth;
        private final int maxHeight;

        Request(byte[] bytes, int maxWidth, int maxHeight) {
            this.bytes = bytes;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        /**
         * Subsamples by the largest power of two that keeps the image at least maxWidth by
         * maxHeight; a limit of 0 leaves that side free.
         */
        public Request limit(int maxWidth, int maxHeight) {
            return new Request(bytes, maxWidth, maxHeight);
        }

        /**
         * Decodes on the caller's thread.
         */
        public Bitmap immediateFetch() {
            if (bytes == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxWidth > 0 || maxHeight > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        int sampleSize(int width, int height) {
            int sample = 1;
            while ((maxWidth <= 0 || width / (sample * 2) >= maxWidth)
                    && (maxHeight <= 0 || height / (sample * 2) >= maxHeight)) {
                sample *= 2;
            }
            return sample;
        }

        /**
         * Decodes on a background thread; the promise settles there.
         */
        public Promise<Bitmap> fetch() {
            final Promise.Defer<Bitmap> defer = Promise.defer();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        defer.resolveWithResult(immediateFetch());
                    } catch (Exception ex) {
                        defer.rejectWithException(ex);
                    }
                }
            });
            return defer.promise;
        }
    }
}
