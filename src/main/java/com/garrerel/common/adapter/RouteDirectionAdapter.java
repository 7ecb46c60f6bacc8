/*
 * Shows a list of direction strings, one per row, each in a TextView of a fixed layout. Rows are
 * recycled through a DirectionViewHolder kept in the view tag, so each bind only sets the text.
 * The context must be an Activity, because its layout inflater is used.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnelia.map.R;

import java.util.List;

public class RouteDirectionAdapter extends ArrayAdapter<String> {
    Context context;
    int layoutResId;
    List<String> items;

    public RouteDirectionAdapter(Context context, int layoutResourceId, List<String> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;

    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        final DirectionViewHolder holder;

        // Inflated against the parent but not attached to it, so the list view can lay it out
        // itself.
        if (view == null) {
            view = ((Activity) this.context).getLayoutInflater().inflate(
                    R.layout.list_item_googleroutedirection, parent, false);

            holder = new DirectionViewHolder(this);
            holder.titleView = (TextView) view
                    .findViewById(R.id.list_item_google_direction_title);
            view.setTag(holder);
        } else {
            holder = (DirectionViewHolder) view.getTag();
        }

        // Any error while reading or setting the text is only printed, and the view is returned
        // without new text.
        try {

            String text = items.get(index);
            holder.titleView.setText(text);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return view;
    }
}
