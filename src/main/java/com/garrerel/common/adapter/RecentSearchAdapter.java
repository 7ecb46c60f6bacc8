/*
 * Shows a list of strings as one TextView row each, for an auto-complete field. getView inflates
 * the item layout only when no recycled view is given, and keeps the row's TextView in a holder
 * set as the view's tag, so recycled rows skip the id lookup. The filter produces no results of
 * its own. Publishing stores the constraint in a static field and logs it.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.common.log.Logger;

import java.util.List;

/**
 * List adapter for auto complete text view
 */
public class RecentSearchAdapter extends ArrayAdapter<String> {

    int                 itemLayout;
    Context             context                 = null;
    List<String>        items                   = null;
    /**
     * Static, so it is shared by every instance and holds the constraint from whichever adapter
     * published last.
     */
    public static String lastFilterText         = null;

    public RecentSearchAdapter(Context context, int layout, List<String> items) {
        super(context, layout, items);
        this.itemLayout = layout;
        this.context = context;
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // remember the last filter text
                lastFilterText = (String) constraint;
                // Logger writes this only when its file logging flag is on.
                Logger.error("RESULT FILTER TAG", lastFilterText);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = null;
                return filterResults;
            }

        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // The adapter must be built with an Activity context, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(itemLayout, parent, false);
            holder = new TextViewHolder();
            holder.text = (TextView) view.findViewById(R.id.address_recentSearch_listItem_TV);
            view.setTag(holder);
        } else {
            holder = (TextViewHolder) view.getTag();
        }
        // A failure here, such as a position past the list's end, is printed and the row view is
        // still returned.
        try {
            holder.text.setText(items.get(position));
            holder.text.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
