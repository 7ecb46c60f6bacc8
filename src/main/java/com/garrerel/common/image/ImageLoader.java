package com.garrerel.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.garrerel.common.log.Logger;
import com.garrerel.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide loader that puts bitmaps from URLs, files or resources into ImageViews off the UI
 * thread; downloads are kept as files in DiskCache.
 */
public class ImageLoader {

    private static ImageLoader instance;
    
    Context context;

    DiskCache diskCache;

    ExecutorService executor;

    
    /**
     * Only the first call's context is kept for the life of the instance; later calls ignore their
     * argument.
     */
    public static ImageLoader getInstance(Context activity)
    {
        if (instance == null)
            instance = new ImageLoader(activity);

        return instance;
    }
    
    private ImageLoader(Context activity) {
        context = activity;
        diskCache = new DiskCache(activity);
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Launch the image loading asynchronous task
     *
     * @param urlString
     * @param imageview
     */
    public void displayFromUrl(String urlString, ImageView imageview, Integer placeHolderResId, int reqWidth, int reqHeight) {
        //Before starting the download, check to see if the ImageView has an
        //AsyncDrawable and, if so, get the BitmapWorkerTask reference
        //and cancel it if content is different.
        if (cancelPotentialWork(urlString, imageview)) {
            Bitmap imageBitmap = null;
            if(placeHolderResId != null)
            {
                // The placeholder is decoded at full size on the calling thread. Without one, the
                // view shows nothing until the load finishes.
                imageBitmap = BitmapFactory.decodeResource(context.getResources(), placeHolderResId);
            }
            
            //Start up a new BitmapWorkerTask to generate the Bitmap
            //that will be applied.
            BitmapWorkerTask task = new BitmapWorkerTask(this, imageview, BitmapWorkerTask.IMAGE_FROM_URL, reqWidth, reqHeight);

            //Create a new AsyncDrawable and set it as the content of the
            //ImageView.
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), imageBitmap, task);
            // The AsyncDrawable must be on the view before the task runs, because
            // cancelPotentialWork and onPostExecute find the task only through the view's
            // drawable.
            imageview.setImageDrawable(asyncDrawable);
            
            //Finally, we can run execute the task...
            // this causes the bitmap to be loaded from a background thread
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
        }
    }

    public void displayFromResource(Integer resId, ImageView imageview, int reqWidth, int reqHeight) {
        // The Integer is unboxed to select the int overload, so a null resId throws here.
        if (cancelPotentialWork(resId, imageview)) {
            
            //Start up a new BitmapWorkerTask to generate the Bitmap
            //that will be applied.
            BitmapWorkerTask task = new BitmapWorkerTask(this, imageview, BitmapWorkerTask.IMAGE_FROM_RESOURCE, reqWidth, reqHeight);

            //Create a new AsyncDrawable and set it as the content of the
            //ImageView.
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), null, task);
            imageview.setImageDrawable(asyncDrawable);
            
            //Finally, we can run execute the task...
            // this causes the bitmap to be loaded from a background thread
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resId.toString());
        }
    }

    public void displayFromFile(String filePath, ImageView imageview, Integer placeHolderResId, int reqWidth, int reqHeight) {
        //Before starting the download, check to see if the ImageView has an
        //AsyncDrawable and, if so, get the BitmapWorkerTask reference
        //and cancel it if content is different.
        if (cancelPotentialWork(filePath, imageview)) {
            Bitmap imageBitmap = null;
            if(placeHolderResId != null)
            {
                imageBitmap = BitmapFactory.decodeResource(context.getResources(), placeHolderResId);
            }
            
            //Start up a new BitmapWorkerTask to generate the Bitmap
            //that will be applied.
            BitmapWorkerTask task = new BitmapWorkerTask(this, imageview, BitmapWorkerTask.IMAGE_FROM_FILE, reqWidth, reqHeight);

            //Create a new AsyncDrawable and set it as the content of the
            //ImageView.
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), imageBitmap, task);
            imageview.setImageDrawable(asyncDrawable);

            //Finally, we can run execute the task...
            // this causes the bitmap to be loaded from a background thread
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no
     * download in progress on this image view. Returns false if the download in
     * progress deals with the same url. The download is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(String urlOrFilepath, ImageView imageView) {
        final BitmapWorkerTask bitmapDownloaderTask = getBitmapWorkerTask(imageView);

        if (bitmapDownloaderTask != null) {
            // A task for a different source is cancelled with interruption, and the caller then
            // starts a new load.
            if (!bitmapDownloaderTask.source.equals(urlOrFilepath)) {
                // cancel task task
                bitmapDownloaderTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        // Also true when the view has no AsyncDrawable or its task has already been collected.
        return true;
    }


    /**
     * Returns true if the current load has been canceled or if there was no
     * load in progress on this image view. Returns false if the load in
     * progress deals with the same resource. The load is not stopped in that
     * case.
     */
    public static boolean cancelPotentialWork(int resId, ImageView imageView) {
        final BitmapWorkerTask bitmapDownloaderTask = getBitmapWorkerTask(imageView);

        if (bitmapDownloaderTask != null) {
            int resourceId = bitmapDownloaderTask.resourceId;
            // A resourceId of 0 never matches, so a task with no id recorded is always cancelled.
            if(resourceId != 0 && resourceId == resId)
            {
                // The same RES is already being loaded.
                return false;
            }
            else
            {
                // cancel task task
                bitmapDownloaderTask.cancel(true);
            }
        }
        return true;
    }


    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active download task (if any) associated with this imageView.
     * null if there is no such task.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        // A null view or any other drawable type gives null. The weak reference can also give null
        // once the task is collected.
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Two passes: the first reads only the dimensions, and the second decodes the pixels at the
     * sample size those dimensions allow.
     */
    Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        Logger.info("ImageFetcher", "<<< Bitmap from Resources >>>");

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this pass the decode returns null and fills only outWidth and outHeight.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inPurgeable = true;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Tries the cached file first. On a miss it downloads into that same file and decodes it.
     * Returns null on any failure, including OutOfMemoryError.
     */
    public Bitmap processBitmap(String urlString, int reqWidth, int reqHeight) {
        //Get the cache file into which the actual image will be
        //downloaded
        File tmpFile = diskCache.getCacheFile(urlString);

        // A missing or undecodable cache file gives null here, which leads to the download.
        Bitmap bitmap = decodeSampledBitmapFromFile(tmpFile, reqWidth, reqHeight);

        if(bitmap != null)
        {
            Logger.info("ImageFetcher", "<<< Bitmap from SD Cache >>>");
        }
        else
        {
            Logger.info("ImageFetcher", "<<< Bitmap from web >>>");

            //If an exception happens while downloading the file, we'll need
            //to return null. That's ok.
            InputStream is = null;
            OutputStream ostr = null;
            HttpURLConnection con = null;
            boolean complete = false;
            try {
                URL url = new URL(urlString);
                con = (HttpURLConnection) url.openConnection();
                // 30 s applies to connecting and separately to each read.
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.setInstanceFollowRedirects(true);
                is = con.getInputStream();

                ostr = new FileOutputStream(tmpFile);
                // A failed copy throws, and the partly written cache file is deleted below.
                copyStream(is, ostr);
                ostr.close();
                ostr = null;
                complete = true;

                bitmap = decodeSampledBitmapFromFile(tmpFile, reqWidth, reqHeight);

            } catch (Throwable t) {
                Logger.error("ImageFetcher", "IOException: " + t);
                if(t instanceof OutOfMemoryError)
                {
                    Logger.info("ImageLoader", "<<< out of memory >>>");
                }
                bitmap = null;
            } finally {
                AppUtils.closeQuietly(is);
                AppUtils.closeQuietly(ostr);
                if (con != null) {
                    con.disconnect();
                }
                if (!complete) {
                    tmpFile.delete();
                }
            }
        }

        return bitmap;
    }

    /**
     * Copies in 1 KB chunks until end of stream. Neither stream is closed here, and exceptions end
     * the copy silently.
     */
    public static void copy(InputStream is, OutputStream out) {
        try {
            copyStream(is, out);
        } catch (Exception e) {

        }
    }

    private static void copyStream(InputStream is, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = is.read(b, 0, 1024)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Each pass opens its own stream because the bounds pass consumes the first one. Returns null
     * if the file is missing or cannot be decoded.
     */
    Bitmap decodeSampledBitmapFromFile(File tmpFile, int reqWidth, int reqHeight){

        Bitmap bitmap = null;

        try {

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream stream1=new FileInputStream(tmpFile);
            BitmapFactory.decodeStream(stream1, null, options);
            stream1.close();

            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            options2.inPurgeable = true;
            FileInputStream stream2=new FileInputStream(tmpFile);
            bitmap=BitmapFactory.decodeFileDescriptor(stream2.getFD(), null, options2);
            stream2.close();

        }
        catch(Exception e){
            Logger.error("ImageFetcher", "IOException: " + e);
        }


        return bitmap;
    }


    /**
     * Returns a power of two. Example: a 1000x800 image with 100x100 requested has halves 500 and
     * 400. Both exceed 100 at 1 and at 2, but at 4 the height half is 100 and not above, so the
     * result is 4 and the decode is 250x200.
     */
    private int calculateInSampleSize(

        BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double inSampleSize while both halved dimensions stay larger
            // than the requested height and width.
            while (heightRatio / inSampleSize > reqHeight
                   && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    
}
