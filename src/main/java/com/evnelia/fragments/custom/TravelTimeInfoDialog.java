package com.evnelia.fragments.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evnelia.map.R;

/**
 * "Know more" about the trip-planner results on the route results screen. It closes on its
 * button or on a touch outside it.
 */
public class TravelTimeInfoDialog extends DialogFragment implements View.OnClickListener {

	private static Activity host;
	View rootView;

	/**
	 * The host is kept in a static field, so the newest call replaces it for every instance.
	 */
	public static TravelTimeInfoDialog newInstance(Activity forActivity) {
		host = forActivity;
		return new TravelTimeInfoDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_travel_time_info, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		TextView titleView = (TextView) rootView.findViewById(R.id.title_TV);
		titleView.setText("Auto rickshaw travel time");
		TextView messageView = (TextView) rootView.findViewById(R.id.message);
		messageView.setText("These results come from the Ridlr trip planner. Each card shows when an auto rickshaw "
				+ "ride for your route would start and end, how long it takes and the distance of each leg, "
				+ "so you can compare it with driving. Tap a card to open the plan in the Ridlr app.");
		Button getItButton = (Button) rootView.findViewById(R.id.getIt);
		getItButton.setOnClickListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		host = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getIt:
			getDialog().cancel();
			break;
		default:
			break;
		}
	}
}
