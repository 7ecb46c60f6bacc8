/*
 * Loads a bitmap off the UI thread from a resource id, a file path or a URL, chosen by type,
 * decoding it through ImageLoader at about reqWidth by reqHeight. The result goes to the ImageView
 * only if the view still shows this task's AsyncDrawable. resourceId and source keep their
 * defaults, 0 and "", until loadBitmap runs, and ImageLoader.cancelPotentialWork compares them
 * with new requests.
 */
package com.garrerel.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewRef;
    final static int IMAGE_FROM_RESOURCE = 0;
    final static int IMAGE_FROM_FILE = 1;
    final static int IMAGE_FROM_URL = 2;
    final int type;
    final ImageLoader loader;

    int resourceId = 0;         // if IMAGE_FROM_RESOURCE

    String source = "";         // if IMAGE_FROM_FILE, the file path else URL;
    int reqWidth = 32;
    int reqHeight = 32;

    public BitmapWorkerTask(ImageLoader in_loader, ImageView in_imageView, int in_type, int in_reqWidth, int in_reqHeight) {
        loader = in_loader;
        imageViewRef = new WeakReference<ImageView>(in_imageView);
        type = in_type;
        reqWidth = in_reqWidth;
        reqHeight = in_reqHeight;
    }

    protected Bitmap loadBitmap(String ... params) {

        Bitmap image = null;

        switch(type)
        {
        case IMAGE_FROM_RESOURCE: {
            // For a resource load, params[0] holds the id as text; a non-numeric string throws
            // NumberFormatException.
            resourceId = Integer.valueOf(params[0]);
            final Resources res = loader.context.getResources();
            image = loader.decodeSampledBitmapFromResource(res, resourceId, reqWidth, reqHeight);

            break;
        }

        case IMAGE_FROM_FILE: {
            source = params[0];
            final File file = new File(source);
            image = loader.decodeSampledBitmapFromFile(file, reqWidth, reqHeight);

            break;
        }

        case IMAGE_FROM_URL: {
            source = params[0];
            image = loader.processBitmap(source, reqWidth, reqHeight);

            break;
        }

        // An unknown type loads nothing, so null is returned and the view is left unchanged.
        default: {
            break;
        }
        }

        
        return image;
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        //if cancel was called on this task, we don't want to reference the bitmap.
        if (isCancelled()) {
            // A cancelled task drops its result, so a stale load never replaces newer content.
            bitmap = null;
        }
        

        if (imageViewRef != null && bitmap != null) {
            final ImageView imageView = imageViewRef.get();
            // The view may have been collected, or rebound to another task; getBitmapWorkerTask
            // returns null for a null view, so this comparison then fails and nothing is set.
            final BitmapWorkerTask bitmapWorkerTask = ImageLoader.getBitmapWorkerTask(imageView);
            //Change bitmap only if this process is still associated with it
            
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    protected Bitmap doInBackground(String... params) {

        // All loading runs here, on the background thread.
        return loadBitmap(params);
    }
}
