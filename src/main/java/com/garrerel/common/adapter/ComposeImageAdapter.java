/*
 * Fills the cells of a grid of titled images, with each instance serving one column, 0 or 1. The
 * selected position of each column lives in static fields shared by every instance. getView dims
 * the matching cell and stores its ImageView in ComposeReport's static fields. Creating any
 * instance resets both selections to -1.
 */
package com.garrerel.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.map.ComposeReport;
import com.evnelia.map.R;
import com.garrerel.core.TRFImageItem;

import java.util.ArrayList;

public class ComposeImageAdapter extends ArrayAdapter<TRFImageItem> {

	private Context context;
	private int layoutResId;
	private ArrayList<TRFImageItem> items = new ArrayList<TRFImageItem>();
	private int column=0;
	/**
	 * -1 means no selection. Because the field is static, every instance reads and resets the same
	 * value.
	 */
	public static int selectedFirstPosition = -1;
	public static int selectedSecondPosition = -1;
	
	public ComposeImageAdapter(Context context, int layoutResourceId,
			ArrayList<TRFImageItem> items, int column) {
		super(context, layoutResourceId, items);
		layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;
		this.column = column;
		selectedFirstPosition = -1;
		selectedSecondPosition = -1;	
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ComposeItemHolder holder = null;

		// A new cell is inflated and its views are cached in a holder tag, and a recycled cell
		// reuses that holder.
		if (view == null) {

			LayoutInflater layoutInflater = ((Activity) context)
					.getLayoutInflater();
			view = layoutInflater.inflate(layoutResId, parent, false);
			holder = new ComposeItemHolder();
			holder.text = (TextView) view
					.findViewById(R.id.grid_item_compose_text);
			holder.image = (ImageView) view
					.findViewById(R.id.grid_item_compose_image);
			view.setTag(holder);
		} else {
			holder = (ComposeItemHolder) view.getTag();
		}

		TRFImageItem item = items.get(position);
		holder.text.setText(item.getTitle());
		holder.image.setImageBitmap(item.getImage());
		holder.image.setTag(position);
		// Alpha is first reset to fully opaque, because a recycled cell may still carry an earlier
		// dimming. setImageAlpha needs API 16, and older versions use setAlpha.
		if (Build.VERSION.SDK_INT > 15)
			holder.image.setImageAlpha(255);
		else
			holder.image.setAlpha(255);
		// For example, column 0 with selectedFirstPosition 2 dims only the cell at position 2, to
		// alpha 50 of 255.
		if (column==0 && selectedFirstPosition == position) {
			if (Build.VERSION.SDK_INT > 15)
				holder.image.setImageAlpha(50);
			else
				holder.image.setAlpha(50);
			
			ComposeReport.selectedFirstImage=holder.image;
		}
		if (column==1 && selectedSecondPosition == position) {
			if (Build.VERSION.SDK_INT > 15)
				holder.image.setImageAlpha(50);
			else
				holder.image.setAlpha(50);
			ComposeReport.selectedSecondImage=holder.image;
		}
		
		if(column==0)
			holder.text.setLines(1);
		else
			holder.text.setLines(1);
		
		return view;
	}
}
