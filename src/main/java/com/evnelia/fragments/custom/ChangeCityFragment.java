/*
 * Shows a dialog asking the user to switch to a detected city. The city ID comes in through
 * newInstance, and bindViews looks the city up and fills the message. Save writes the new city
 * into preferences, keeping the old ID under a separate key, and then asks the main activity to
 * refresh the shown name. Cancel only dismisses.
 */
package com.evnelia.fragments.custom;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.parking.CityViewHelper;

public class ChangeCityFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Both fields are static, so the values from the latest newInstance call are shared by every
	 * instance. newInstance must run before the view is created because bindViews reads cityId.
	 */
	private static BaseActivity host;
	private static int cityId;

	private TextView titleText;
	private TextView addressText;
	private Button saveButton, cancelButton;
	private View rootView;
	private TRF_IS_SUPPORTED city;

	public static ChangeCityFragment newInstance(BaseActivity tempHost, int id) {
		host = tempHost;
		cityId = id;
		return new ChangeCityFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_changecity, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		bindViews();
		getDialog().setCanceledOnTouchOutside(true);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return rootView;
	}

	public void bindViews() {
		titleText = (TextView) rootView.findViewById(R.id.title_TV);
		titleText.setText("Change City");
		addressText = (TextView) rootView.findViewById(R.id.tagAddress);
		saveButton = (Button) rootView.findViewById(R.id.save);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// This city object is the one Save later writes, so the message text and the stored values
		// come from the same ID.
		city = TRF_IS_SUPPORTED.getCityWithID(cityId);
		addressText.setText("We noticed you are in " + city.getCityName() + ". Want to switch to Garrerel " + city.getCityName() + "?");

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.save:
			
			// Defaults to "-1" when no city has been saved yet, and that value is then stored as
			// the previous city.
			String oldCity = AppPreferences.getString(getActivity(), "profileCityId", "-1");
			
				AppPreferences.setString(getActivity(), "prevprofileCityId",
						oldCity);
				AppPreferences.setString(getActivity(), "profileCityId",
						Integer.toString(city.getCityId()));
				AppPreferences.setString(getActivity(), "profileCity", city.getCityName());
			// These flags on the shared city class are cleared before the profile is saved.
			TRF_IS_SUPPORTED.refreshTimeLine = false;
				TRF_IS_SUPPORTED.isShown = false;
				// The cast on the next line means this dialog must be shown from a
				// TRFDrawerMainActivity.
				CityViewHelper.saveCityProfile(getActivity());
				((TRFDrawerMainActivity)getActivity()).refreshCityName();
				dismiss();
			
			
			break;
		case R.id.cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

}
