/*
 * Shows the travel time, distance, via road and alert count for one route from a list. Tapping the
 * alert texts opens the map screen with that route's user posts. showRoute fills the views bound
 * in onCreateView and stores the list and index that onClick and shareTTEButtonOnClick read, so it
 * must run after the view exists and before either of those. Each showRoute call also sends one
 * analytics event summarising the whole list.
 */
package com.evnelia.fragments.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFMapActivity;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.ShareMessageBuilder;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelTimeEstimateFragment extends Fragment implements View.OnClickListener {
	private TextView alertCountText;
	TextView viaText, distanceTimeText;
	/**
	 * Position of the shown route within routes; only showRoute sets it.
	 */
	private int selectedIndex;
	/**
	 * Set in onActivityCreated and used as the context for sharing.
	 */
	private BaseActivity host;
	View rootView;
	private LinearLayout alertLayout;
	private TextView forCountText;
	ArrayList<TRF_ROUTE> routes;
	private TextView recommendedText;
	private LinearLayout roadClosureLayout;
	
	public void showRoute(ArrayList<TRF_ROUTE> routes, int index) {
		
		HashMap<String, Object> data = new HashMap<String, Object>();
		this.routes = routes;
		selectedIndex = index;
		
		// Throws if the index is outside the list, so an empty list fails here.
		TRF_ROUTE route = this.routes.get(selectedIndex);
		viaText.setText(route.getVia_road());
		// Time and distance are joined as "T (D)": "25 min" and "12 km" give "25 min (12 km)".
		distanceTimeText.setText(route.getTime_to_travel() + " (" + route.getRoute_distance() + ")");
		// Zero alerts hides the whole alert row. Otherwise the count is shown with a trailing
		// space.
		if (route.alertCount == 0) {
			alertLayout.setVisibility(View.GONE);
		} else {
			alertCountText.setText(route.alertCount + " ");
		}
		if (route.isBlackListed()) {
			recommendedText.setVisibility(View.GONE);
			roadClosureLayout.setVisibility(View.VISIBLE);
			// withAlpha(64) keeps each colour but sets its alpha to 64 of 255, about a quarter
			// opacity, to grey out a blacklisted route.
			viaText.setTextColor(viaText.getTextColors().withAlpha(64));
			distanceTimeText.setTextColor(distanceTimeText.getTextColors().withAlpha(64));
			alertCountText.setTextColor(alertCountText.getTextColors().withAlpha(64));
		}else {
			recommendedText.setVisibility(View.VISIBLE);
			roadClosureLayout.setVisibility(View.GONE);
		}
		// Each pass may set the same two keys, but a key already set to yes stays yes, so any
		// route in the list decides the values sent.
		for(TRF_ROUTE rt : routes) {
			// With routes [clean, blacklisted, clean], this key goes no, yes, yes and ends as yes.
			// The user-post key works the same way for any alertCount above zero.
			if(rt.isBlackListed() || "yes".equals(data.get("contains blacklisted route"))) {
				data.put("contains blacklisted route", "yes");
			} else {
				data.put("contains blacklisted route", "no");
			}
			if(rt.alertCount == 0 && !"yes".equals(data.get("contain useR-post"))) {
				data.put("contain useR-post", "no");
			} else {
				data.put("contain useR-post", "yes");
			}
		}
		AnalyticsHelper.trackEventWithData("Route Results Detail Info", data);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.traveltime_layout, container, false);

		bindViews();
		return rootView;

	}
	private void bindViews() {
		viaText = (TextView) rootView.findViewById(R.id.via_textview);
		distanceTimeText = (TextView) rootView.findViewById(R.id.dist_time);
		alertCountText = (TextView) rootView.findViewById(R.id.alertCount);
		forCountText = (TextView) rootView.findViewById(R.id.textForcount);
		alertLayout = (LinearLayout) rootView.findViewById(R.id.bottomLineLayout);
		recommendedText = (TextView) rootView.findViewById(R.id.reccRoute);
		roadClosureLayout = (LinearLayout) rootView.findViewById(R.id.roadClosureLayout);
		// The count and its label both open the same screen through onClick.
		alertCountText.setOnClickListener(this);
		forCountText.setOnClickListener(this);
	}
	
	/**
	 * Shares the shown route's destination label and travel time through the host activity, after
	 * recording a share tap tagged "ETA". showRoute must already have set routes.
	 */
	public void shareTTEButtonOnClick(View v) {

		TRF_ROUTE route = routes.get(selectedIndex);
		ShareMessageBuilder.buildShareMessage(route.getToTagNameOrAddress(), route.getTime_to_travel());
		System.out.println("NorvoNiaShare ETA");
		AppUtils.trackShareTap("ETA");
		AppUtils.shareText(host, ShareMessageBuilder.buildShareMessage(route.getToTagNameOrAddress(), route.getTime_to_travel()));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		host = (BaseActivity)getActivity();
		
	}
	@Override
	public void onClick(View v) {
		// Both cases send the whole route list. TRF_ROUTE_AT is selectedIndex here.
		switch (v.getId()) {
		case R.id.alertCount:
			Intent mapIntent = new Intent(getActivity(),TRFMapActivity.class);
			Bundle b = new Bundle();
			// The list is added twice under the same key, once in the bundle and once directly on
			// the intent. putExtras merges the bundle into the intent, so the key ends up holding
			// the one list either way.
			b.putSerializable("TRF_ROUTE_LIST", routes);
			b.putInt("TRF_ROUTE_AT", selectedIndex); // index of the shown route
										// in route list
			b.putBoolean("OPEN_USER_POST", true); // flag to open
													// User posts
													// window
													// straight-away
			mapIntent.putExtra("TRF_ROUTE_LIST", routes);
			mapIntent.putExtras(b);
			startActivity(mapIntent);
			
			
			break;
		case R.id.textForcount:
			
			Intent mapIntent2 = new Intent(getActivity(), TRFMapActivity.class);
			Bundle b2 = new Bundle();
			b2.putSerializable("TRF_ROUTE_LIST", routes);
			b2.putInt("TRF_ROUTE_AT", selectedIndex); // index of the shown route
											// in route list
			b2.putBoolean("OPEN_USER_POST", true); // flag to open
													// User posts
													// window
													// straight-away
			mapIntent2.putExtra("TRF_ROUTE_LIST", routes);
			mapIntent2.putExtras(b2);
			startActivity(mapIntent2);
			
			break;

		default:
			break;
		}
		
	}
	 
	

}
