/*
 * Placeholder drawable that carries a weak reference to the task loading the real bitmap.
 * ImageLoader reads that reference back to decide whether a new request matches or cancels the
 * running load.
 */
package com.garrerel.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> taskRef;

    public AsyncDrawable(Resources url, Bitmap placeholder, BitmapWorkerTask task) {
        super(url, placeholder);
        taskRef = new WeakReference<BitmapWorkerTask>(task);
    }

    /**
     * Returns the BitmapWorkerTask associated with the Drawable.
     */
    public BitmapWorkerTask getBitmapWorkerTask() {
        // Returns null once the task has been collected.
        return taskRef.get();
    }
}
