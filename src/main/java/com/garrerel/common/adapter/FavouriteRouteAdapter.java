/*
 * Binds the saved-routes list. Row 0 is the fixed Home - Work entry, whose content comes from a
 * JSON string in app preferences; every other row shows a stored RecentRoute. For each row,
 * getView attaches small listener objects: one to open or set up home-work, one to reverse the
 * route, and a popup menu with Edit (plus Delete for ordinary routes). These listeners reach back
 * through this adapter's package fields for the activity, the store, the owning fragment and the
 * static search fragment. The context passed in must be a TRFDrawerMainActivity, because the
 * constructor casts it.
 */
package com.garrerel.common.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnelia.fragments.custom.SavedRoutesFragment;
import com.evnelia.map.R;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FavouriteRouteAdapter extends ArrayAdapter<RecentRoute> {
    TRFDrawerMainActivity activity;
    int layoutResId;
    List<RecentRoute> routes = null;
    /**
     * Static, so all instances share the fragment passed to the most recent constructor call; the
     * route click listeners call applyRoute on it.
     */
    static SearchRouteFragment searchFragment;
    SavedRoutesFragment listener;
    RecentRouteStore routeStore;

    public FavouriteRouteAdapter(SavedRoutesFragment listener, Context context, int layoutResourceId, List<RecentRoute> data, SearchRouteFragment sf, RecentRouteStore recentRouteStore) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        // The cast throws ClassCastException if the context is any other type.
        this.activity = (TRFDrawerMainActivity) context;
        this.routes = data;
        searchFragment = sf;
        this.listener = listener;

        this.routeStore = recentRouteStore;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        final RouteViewHolder holder;
        final RecentRoute item = routes.get(index);

        try {
            // A reused row already carries its RouteViewHolder in its tag; a new row is inflated
            // and its views are looked up once.
            if (view != null) {
                holder = (RouteViewHolder) view.getTag();
            } else {
                view = this.activity.getLayoutInflater().inflate(layoutResId, parent, false);
                holder = new RouteViewHolder();
                holder.routeNameView = (TextView) view.findViewById(R.id.route_lstItem_TV);
                holder.emptyHintView = (TextView) view.findViewById(R.id.tvTapHereToSetRoute);
                holder.menuButton = (ImageButton) view.findViewById(R.id.btnRenameDeleteTag);
                holder.reverseButton = (ImageButton) view.findViewById(R.id.IbReverseActionButton);
                view.setTag(holder);
            }

            if (index == 0) {
                holder.routeNameView.setText("Home - Work");

                // An empty preference means no home-work route is set. The hint then shows, the
                // reverse button is hidden, and the menu button is made invisible but still takes
                // up space.
                String tagJson = AppPreferences.getString(activity, "tag_home_to_work_favorite_route", "");
                if (tagJson.equalsIgnoreCase("")) {
                    holder.emptyHintView.setVisibility(View.VISIBLE);
                    holder.reverseButton.setVisibility(View.GONE);
                    holder.menuButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.emptyHintView.setVisibility(View.GONE);
                    holder.reverseButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.VISIBLE);
                }

                // The listeners capture the JSON read at this point, so a later change to the
                // preference only takes effect when the row is bound again.
                view.setOnClickListener(new HomeWorkClickListener(this, tagJson));
                holder.reverseButton.setOnClickListener(new ReverseHomeClickListener(this, tagJson));

                // A new popup is built on every bind; the home-work popup offers only Edit.
                PopupMenu popupMenu = new PopupMenu(activity, holder.menuButton);
                Menu menu = popupMenu.getMenu();

                MenuItem mnuEdit = menu.add("Edit");
                mnuEdit.setOnMenuItemClickListener(new HomeWorkMenuListener(this));

                holder.menuButton.setOnClickListener(new HomeWorkMenuShowListener(this, popupMenu));

            } else {
                // These are reset because a recycled view may previously have been row 0, which
                // sets a row click listener and may hide these buttons.
                holder.emptyHintView.setVisibility(View.GONE);
                holder.reverseButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                view.setOnClickListener(null);
                view.setClickable(false);

                holder.routeNameView.setText(routes.get(index).getRouteName());

                final RecentRoute recentRoute = routes.get(index);

                holder.reverseButton.setOnClickListener(new ReverseRouteClickListener(this, recentRoute));

                PopupMenu popupMenu = new PopupMenu(activity, holder.menuButton);
                Menu menu = popupMenu.getMenu();
                MenuItem mnuEdit = menu.add("Edit");
                mnuEdit.setOnMenuItemClickListener(new EditRouteMenuListener(this, recentRoute));

                MenuItem mnuDelete = menu.add("Delete");
                mnuDelete.setOnMenuItemClickListener(new DeleteRouteMenuListener(this, recentRoute));

                holder.menuButton.setTag(recentRoute);
                holder.menuButton.setOnClickListener(new RouteMenuShowListener(this, popupMenu));
            }
        } catch (Exception e) {
            // Binding errors are only printed, and the row is returned in whatever state it
            // reached.
            e.printStackTrace();
        }

        return view;
    }
}
