/*
 * Holds the image and check-overlay views of one gallery row. PhotoGalleryAdapter stores it in the
 * row's tag and reads it back in getView and toggleSelection.
 */
package com.garrerel.common.adapter;

import android.widget.ImageView;

public class PhotoViewHolder {
    final PhotoGalleryAdapter gallery;
    ImageView imageView;
    ImageView selectorView;

    public PhotoViewHolder(PhotoGalleryAdapter gallery) {
        this.gallery = gallery;
    }

}
