/*
 * Renders each recent route as a row with source and destination labels, a star button and a
 * reverse button. getView builds a new row view with its RouteItemHolder or reuses a recycled one.
 * It then rebinds the star and reverse listeners, because a recycled view may have served another
 * position. Clicks call back into the owning RecentSearchFragment with the row's position in the
 * items list: saveFavourite for a route whose favorite is not 1, and reverseRoute for the reverse
 * button.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnelia.fragments.custom.RecentSearchFragment;
import com.evnelia.map.R;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.util.AppUtils;

import java.util.List;

/**
 * List adapter for recent routes with favourite and reverse buttons
 */
public class RouteListAdapter extends ArrayAdapter<RecentRoute> {

    int					itemLayout;
    Context				context			= null;
    List<RecentRoute>	items			= null;
    /**
     * Fragment that receives star and reverse clicks, each with the row position.
     */
    RecentSearchFragment listener 		= null;

    public RouteListAdapter(RecentSearchFragment fragment, Context context, int layout, List<RecentRoute> items) {
        super(context, layout, items);
        this.itemLayout = layout;
        this.context = context;
        this.items = items;
        this.listener = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteItemHolder holder = null;
        View view = convertView;
        // Read before the try, so an out-of-range position throws out of getView instead of being
        // caught below.
        final RecentRoute item = items.get(position);
        try {
            if (view == null) {
                // Requires an Activity context for the cast, and the layout must contain all four
                // ids looked up below.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                view = inflater.inflate(itemLayout, parent, false);
                holder = new RouteItemHolder();
                holder.sourceView = (TextView) view.findViewById(R.id.src_lstItem_TV);
                holder.destView = (TextView) view.findViewById(R.id.dest_lstItem_TV);
                holder.starButton = (ImageButton) view.findViewById(R.id.tag_starRecent);
                holder.reverseButton = (ImageButton) view.findViewById(R.id.reverse_buttonRecent);
                view.setTag(holder);
                
            } else {
                holder = (RouteItemHolder) view.getTag();
            }
            // The star image, star listener and tags are bound for every row, as a recycled row
            // may have shown another route.
            // Only favorite == 1 shows the filled star. Any other value shows the empty star
            // and lets the fragment save this position.
            if (item.favorite == 1) {
                holder.starButton.setImageResource(R.drawable.ic_indicator_star_filled);
                holder.starButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A filled star only shows a toast; nothing is saved.
                        AppUtils.showToast(context, "Already a Favorite !");
                    }
                });
            } else {
                holder.starButton.setImageResource(R.drawable.ic_indicator_star_empty);
                holder.starButton.setClickable(true);
                holder.starButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final and captured, so the fragment gets the index this row
                        // was bound for.
                        listener.saveFavourite(position);
                    }
                });
            }
            // Both buttons are tagged with this row's position.
            holder.starButton.setTag(position);
            holder.reverseButton.setTag(position);
            // A failure in this block is printed. The star binding above stays, while the labels
            // and the reverse listener keep what a recycled row held.
            try {
                String display = item.getDisplayFromName() + " to " + item.getDisplayToName();
                Spannable wordToSpan = new SpannableString(display);
                int fromDisplayLen = item.getDisplayFromName().length();
                wordToSpan.setSpan(new ForegroundColorSpan(R.color.color_grey_50), fromDisplayLen + 1, fromDisplayLen + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Source and destination go to separate views, each read from the list again by
                // position.
                holder.sourceView.setText(items.get(position).getDisplayFromName());
                holder.destView.setText(items.get(position).getDisplayToName());
                // on click listener on change direction button of each item
                holder.reverseButton.setClickable(true);
                holder.reverseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.reverseRoute(position);
                    }
                });
            } catch (Exception ex) {
                ex.getMessage();
                ex.printStackTrace();
            }

        } catch (Exception e) {
        	e.getMessage();
            e.printStackTrace();
        }

        return view;
    }
}
