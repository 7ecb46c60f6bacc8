/*
 * Maps a URL to a file in a "cache" folder under the app's image directory, created when missing.
 * The file name is the URL's hashCode in decimal, possibly negative, so URLs with equal hashes
 * share one file.
 */
package com.garrerel.common.image;

import android.content.Context;

import com.garrerel.util.AppUtils;

import java.io.File;

public class DiskCache {

    private File cacheDir;

    public DiskCache(Context context){
        //Find the dir to save cached images

        File appDir = AppUtils.getImageDirectory(context);
        cacheDir = new File(appDir, "cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getCacheFile(String url) {
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }
}
