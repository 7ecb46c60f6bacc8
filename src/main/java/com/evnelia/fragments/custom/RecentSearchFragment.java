/*
 * Lists the user's recent routes below a search screen and applies a tapped route to the route
 * search. The routes come from the static TRFDrawerMainActivity.favoriteRoutes store, which
 * refreshRecents opens before each load. loadRecents shows either an empty view or the list, then
 * sizes the list to fit all its rows and passes the height to the MapSearchFragment. A tap fills
 * the SearchRouteFragment's fields and tag stars and calls applyRoute. saveFavourite and
 * reverseRoute take a row position and either open the save screen or apply the route with its two
 * ends swapped. Its three collaborators are static fields that newInstance sets and every instance
 * shares.
 */
package com.evnelia.fragments.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evnelia.map.MapSearchFragment;
import com.evnelia.map.R;
import com.evnelia.map.SaveFavouriteRouteActivity;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.c.ActionCallback;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.RouteListAdapter;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class RecentSearchFragment extends Fragment implements OnItemClickListener, ActionCallback {

    /**
     * These three are set only by newInstance; loadRecents, onItemClick, reverseRoute and
     * setListViewHeight all read them.
     */
    private static SearchRouteFragment searchRouteFragment;
    private static MapSearchFragment listCallback;
    private static TRFDrawerMainActivity drawerActivity;
    private View rootView;
    private ListView recentList;
    private LinearLayout emptyView;
    private LinearLayout recentFrame;
    private RouteListAdapter adapter;
    private RecentRouteStore routeStore;
    /**
     * Analytics data handed to applyRoute and then tracked; a new map is made for each route
     * request.
     */
    private HashMap<String, Object> extras;

    public static RecentSearchFragment newInstance(SearchRouteFragment fragment, MapSearchFragment listCallback, TRFDrawerMainActivity activity) {
        RecentSearchFragment frag = new RecentSearchFragment();
        RecentSearchFragment.searchRouteFragment = fragment;
        RecentSearchFragment.listCallback = listCallback;
        RecentSearchFragment.drawerActivity = activity;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_recent_search, container, false);
        // The store is opened before initViews reads from it through loadRecents.
        refreshRecents();
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list picks up routes saved while the fragment was
        // hidden. On first display, both onCreateView and onResume load the list.
        refreshRecents();
        initViews();
    }

    @Override
    public void onComplete() {
        // When ActionCallback reports completion, the list is reloaded from the store.
        loadRecents();
    }

    private void initViews() {
        emptyView = (LinearLayout) rootView.findViewById(R.id.recents_empty_view);
        recentFrame = (LinearLayout) rootView.findViewById(R.id.recent_frame);
        recentList = (ListView) rootView.findViewById(R.id.recent_list);
        recentList.setOnItemClickListener(this);
        loadRecents();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Looks up the same views initViews does, this time against the view passed in, which
        // onCreateView has just returned.
        emptyView = (LinearLayout) view.findViewById(R.id.recents_empty_view);
        recentFrame = (LinearLayout) view.findViewById(R.id.recent_frame);
        recentList = (ListView) view.findViewById(R.id.recent_list);
        recentList.setOnItemClickListener(this);
    }

    private void refreshRecents() {
        // The store is the activity's shared one, not owned here, and open is called on every
        // refresh.
        routeStore = TRFDrawerMainActivity.favoriteRoutes;
        routeStore.open();
    }

    public void loadRecents() {
        try {
            List<RecentRoute> items = TRFDrawerMainActivity.favoriteRoutes.getRecent2();
            // A null list leaves the views as they were; any exception is printed and the list is
            // not changed.
            if (items != null) {
                if (items.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    // When there are no routes, the search area is set to 250 dp converted to
                    // pixels, and the list frame is hidden.
                    listCallback.adjustSearchHeight((AppUtils.dpToPx(drawerActivity, 250)));
                    recentFrame.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // A new adapter is built on each load, with this fragment passed in as its
                    // callback.
                    adapter = new RouteListAdapter(this, drawerActivity, R.layout.list_item_recent, items);
                    recentList.setAdapter(adapter);
                    adapter.setNotifyOnChange(true);
                    // Measuring rows needs the list's width, and a width of 0 means the list has
                    // not been laid out yet. In that case sizing waits for a layout pass that
                    // gives a width, and the listener then removes itself so that it runs once.
                    if (recentList.getWidth() > 0) {
                        setListViewHeight(recentList);
                    } else {
                        recentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                if (recentList.getWidth() > 0) {
                                    // the only spelling that API 15, the minimum, has
                                    recentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    setListViewHeight(recentList);
                                }
                            }
                        });
                    }
                    recentFrame.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks from any other AdapterView are ignored.
        if (recentList == parent)
            try {

                // Both stars are cleared first and filled again further down only for an end that
                // has a tag.
                searchRouteFragment.sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
                searchRouteFragment.destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);

                RecentRoute listedItem = (RecentRoute) parent.getAdapter().getItem(position);

                TRF_ROUTE routeObject = new TRF_ROUTE();

                routeObject.starting_point = new TRF_POI(listedItem.getFromLat(), listedItem.getFromLng(), listedItem.getFromAddress());
                routeObject.starting_point.placeId = listedItem.getFromPlaceId();
                routeObject.startTag = listedItem.fromTag;
                routeObject.routeName =  listedItem.routeName;

                routeObject.destination_point = new TRF_POI(listedItem.getToLat(), listedItem.getToLng(), listedItem.getToAddress());
                routeObject.destination_point.placeId = listedItem.getToPlaceId();
                routeObject.destinationTag = listedItem.toTag;

                // A Google text-box tag is set on a field only when the row has a non-empty place
                // id; otherwise the field keeps the tag it already had.
                if (listedItem.fromPlaceId != null && !listedItem.fromPlaceId.equals(""))
                    searchRouteFragment.fromEditText.setTag(new TRF_GOOGLE_TEXTBOX(listedItem.getFromTag(), listedItem.getFromAddress(),
                            new TRF_LATLNG(listedItem.getFromLat(), listedItem.getFromLng()), listedItem.fromPlaceId));

                if (listedItem.toPlaceId != null && !listedItem.toPlaceId.equals(""))
                    searchRouteFragment.toEditText.setTag(new TRF_GOOGLE_TEXTBOX(listedItem.getToTag(), listedItem.getToAddress(),
                            new TRF_LATLNG(listedItem.getToLat(), listedItem.getToLng()), listedItem.toPlaceId));


                extras = new HashMap<String, Object>();
                searchRouteFragment.applyRoute(routeObject, true, extras);
                // The same map goes to analytics after applyRoute returns, so anything applyRoute
                // adds to it is tracked.
                AnalyticsHelper.trackEventWithData("Route Request", extras);

				/* Searched Route - Add to UI Tag Buttons */
                if (listedItem.fromTag != null && !listedItem.fromTag.equals("")) {
                    searchRouteFragment.sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
                    searchRouteFragment.fromEditText.setText(listedItem.fromTag);
                }
                if (listedItem.toTag != null && !listedItem.toTag.equals("")) {
                    searchRouteFragment.destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
                    searchRouteFragment.toEditText.setText(listedItem.toTag);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void saveFavourite(int position) {
        RecentRoute routeToSave = (RecentRoute) recentList.getItemAtPosition(position);
        // The route name is blanked before the row goes to the save screen, along with
        // FROM_ACTIVITY 2 and the OTHER_ROUTE tag name.
        routeToSave.routeName = "";
        Intent i = new Intent(getActivity(), SaveFavouriteRouteActivity.class);
        i.putExtra("RecentRouteObj", routeToSave);
        i.putExtra("FROM_ACTIVITY", 2);
        i.putExtra("TAG_ROUTE_NAME", "OTHER_ROUTE");
        startActivity(i);
    }

    public void reverseRoute(int position) {

        RecentRoute listedItem = (RecentRoute) recentList.getItemAtPosition(position);
        TRF_ROUTE route = new TRF_ROUTE();


        // The stored destination becomes the start and the stored start becomes the destination,
        // each keeping its place id and tag. The route name is not copied, unlike in onItemClick.
        TRF_POI startingPoint = new TRF_POI(listedItem.getToLat(), listedItem.getToLng(), listedItem.getToAddress());
        startingPoint.setPlaceId(listedItem.getToPlaceId());
        route.starting_point = startingPoint;
        route.startTag = listedItem.toTag;

        TRF_POI destinationPoint = new TRF_POI(listedItem.getFromLat(), listedItem.getFromLng(), listedItem.getFromAddress());
        destinationPoint.setPlaceId(listedItem.getFromPlaceId());
        route.destination_point = destinationPoint;
        route.destinationTag = listedItem.fromTag;

        extras = new HashMap<String, Object>();
        // Marks the request's source as a reverse from recent searches before applyRoute sees the
        // map.
        extras.put("from", "recent-search-reverse");
        searchRouteFragment.applyRoute(route, true, extras);
        AnalyticsHelper.trackEventWithData("Route Request", extras);
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows, so every row shows without the
     * list scrolling. Without an adapter it changes nothing and returns false.
     */
    public static boolean setListViewHeight(ListView itemListView) {
        ListAdapter listAdapter = itemListView.getAdapter();
        if (listAdapter != null) {
            int height = itemListView.getPaddingTop() + itemListView.getPaddingBottom();
            // Each row is measured at most as wide as the list, with no limit on its height.
            int desiredWidth = MeasureSpec.makeMeasureSpec(itemListView.getWidth(), MeasureSpec.AT_MOST);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // No recycled view is passed, so each row is built afresh just to be measured.
                View itemView = listAdapter.getView(i, null, itemListView);
                if (itemView != null) {
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    itemView.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                    height += itemView.getMeasuredHeight();
                }
            }
            LayoutParams params = itemListView.getLayoutParams();
            // Dividers fall between rows, so there is one fewer than the row count. For example,
            // three 120 px rows with no padding and 2 px dividers give 360 + 2 × 2 = 364 px.
            params.height = height + (itemListView.getDividerHeight() * (listAdapter.getCount() - 1));
            itemListView.setLayoutParams(params);
            itemListView.requestLayout();
            // The final height goes to the MapSearchFragment so that the search area can match it.
            listCallback.adjustSearchHeight(params.height);
            return true;
        } else {
            return false;
        }
    }

}
