/*
 * Backs a photo picker grid. Each OptionItem shows either a drawable resource (when index is not
 * -1) or an image file taken from its label, loaded through ImageLoader at a fixed 110 dp square.
 * setItems puts a camera tile in front of any non-empty list. toggleSelection flips an item's
 * selected flag and the check overlay on the given row view, and getSelectedItems collects the
 * flagged items. selectedCount starts at the constructor's maxLimit, changes by one on each
 * toggle, and new selections are refused once it reaches 4.
 */
package com.garrerel.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.evnelia.map.R;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.common.log.Logger;
import com.garrerel.customWidgets.OptionItem;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this with maxLimit; it is then compared with 4, not with maxLimit.
     */
    private int selectedCount = -1;
    private boolean selectionEnabled;
    private ArrayList<OptionItem> items = new ArrayList<OptionItem>();
    ImageLoader imageLoader;
    /**
     * Pixel size for 110 dp, used as both the target width and height when loading images.
     */
    private int imageSize;

    public PhotoGalleryAdapter(Context context, int maxLimit) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

        this.imageLoader = ImageLoader.getInstance(this.context);

        this.imageSize = AppUtils.dpToPx(this.context, 110);
        selectedCount = maxLimit;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public OptionItem getItemAt(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public ArrayList<OptionItem> getSelectedItems() {
        ArrayList<OptionItem> list = new ArrayList<OptionItem>();
        // Scans in list order, so the result keeps gallery order; the camera tile is included only
        // if its selected flag is set.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected)
                list.add(items.get(i));
        }
        return list;
    }

    /**
     * The camera tile is inserted at index 0 of the caller's own list before copying, so the
     * caller's list grows by one too. An empty list gets no camera tile, and the grid stays empty.
     */
    public void setItems(ArrayList<OptionItem> items) {
        try {

            // Cleared first, so if the argument is null the caught exception leaves the grid
            // empty.
            this.items.clear();
            if (!items.isEmpty()) {
                // The tile's index holds a drawable id, which getView loads as a resource because
                // it is not -1.
                OptionItem cam = new OptionItem();
                cam.index = R.drawable.ic_indicator_camera;
                items.add(0, cam);
            }
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * v must be the row view currently showing position, because its holder's overlay is changed
     * directly without a rebind.
     */
    public void toggleSelection(View v, int position) {
        if (items.get(position).selected) {
            items.get(position).selected = false;
            PhotoViewHolder holder = (PhotoViewHolder) v.getTag();
            holder.selectorView.setVisibility(View.GONE);
            selectedCount--;
        } else if (selectedCount != -1 && selectedCount >= 4) {
            AppUtils.showToast(
                    context,
                    context.getString(R.string.max_limit_on_imags));
        } else {
            selectedCount++;
            items.get(position).selected = true;
            PhotoViewHolder holder = (PhotoViewHolder) v.getTag();
            holder.selectorView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_photo_gallary, null);
            holder = new PhotoViewHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.mainImage);
            holder.selectorView = (ImageView) view
                    .findViewById(R.id.imgSelectorImage);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        // The image is cleared and given a grey background before loading, because a recycled row
        // still shows its previous picture.
        holder.imageView.setTag(position);
        holder.imageView.setImageDrawable(null);
        holder.imageView.setBackgroundColor(context.getResources().getColor(
                R.color.color_grey_70));
        holder.imageView.setScaleType(ScaleType.CENTER_CROP);
        try {
            // Resource tiles such as the camera are centered on a transparent background; file
            // tiles are center-cropped over grey.
            if (items.get(position).index != -1) {
                this.imageLoader.displayFromResource(
                        items.get(position).index, holder.imageView,
                        this.imageSize, this.imageSize);
                holder.imageView.setBackgroundColor(0);
                holder.imageView.setScaleType(ScaleType.CENTER);
            } else {
                this.imageLoader.displayFromFile(items.get(position).label,
                        holder.imageView, null, this.imageSize, this.imageSize);
            }
            
            // The overlay is hidden by default so a recycled row drops its old check mark. It
            // shows only when selection is enabled, whereas toggleSelection shows it either way.
            holder.selectorView.setVisibility(View.GONE);
            if (selectionEnabled && items.get(position).selected) {
                holder.selectorView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Logger.logStackTrace("GalleryAdapter", e);
        }
        return view;
    }


}
