/*
 * Supplies the rows of a navigation drawer list from a list of DrawerItem icons and titles.
 * getView inflates or reuses a row, fills in its icon and title, and then applies fixed decoration
 * by position. Position 2 gets a "New" badge, positions 3 and 4 get a divider view, and the row
 * whose index equals TRFDrawerMainActivity.currentTab gets a grey background. Positions 4 to 6 are
 * the exception and stay white. The adapter keeps the row layout it bound last in a field, and
 * resetHighlight acts on that field.
 */
package com.garrerel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference; getView indexes it directly by position.
     */
    private ArrayList<DrawerItem> items;
    /**
     * Only stored and returned here; getView decides the highlight from currentTab instead.
     */
    private int selectedIndex;

    /**
     * Row layout of the most recently bound row; every getView call overwrites it.
     */
    private LinearLayout rowLayout;
    private Context context;

    public DrawerMenuAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row keeps its earlier visibilities and background, so every branch below sets
        // them explicitly.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.drawer_list_item, null);

        }

        rowLayout = (LinearLayout) v.findViewById(R.id.mainLinear);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.listDrawerLayout);

        RelativeLayout newLayout = (RelativeLayout) v.findViewById(R.id.newLayout);
        ImageView iconLeft = (ImageView) v.findViewById(R.id.iconLeft);
        TextView titleLeft = (TextView) v.findViewById(R.id.titleLeft);
        TextView titleRight = (TextView) v.findViewById(R.id.titleRight);
        View view = v.findViewById(R.id.view);


        iconLeft.setImageResource(items.get(position).getIcon());
        titleLeft.setText(items.get(position).getTitle());


        if (position == 2) {
            newLayout.setVisibility(View.VISIBLE);
            titleRight.setText("New");
            titleRight.setBackgroundResource(R.drawable.rounded_corners);
            titleRight.setTextColor(context.getResources().getColor(
                    R.color.color_grey_20));

        } else {
            newLayout.setVisibility(View.GONE);
        }

        if (position == 4 || position == 3) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);

        }

        // Example: with currentTab 1, row 1 is painted grey 93 and each other row white.
        if (position == TRFDrawerMainActivity.currentTab) {

            iconLeft.setImageResource(items.get(position).getIcon());
            titleLeft.setText(items.get(position).getTitle());
            rowLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.color_grey_93));

        } else {

            iconLeft.setImageResource(items.get(position).getIcon());
            titleLeft.setText(items.get(position).getTitle());
            rowLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }

        // positions 4, 5 and 6 are never highlighted

        if (position == 5 || position == 4 || position == 6) {
            // This runs after the current-tab branch, so it overrides it: if currentTab is 5, row
            // 5 still ends up white.
            rowLayout.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
        }

        return v;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Whitens the row layout bound most recently, which may not be the row at position.
     * notifyDataSetChanged then rebinds the visible rows, so highlighting again follows
     * currentTab.
     */
    public void resetHighlight(int position) {

        rowLayout.setBackgroundColor(context.getResources().getColor(
                R.color.white));
        notifyDataSetChanged();
    }

}
