/*
 * Shows a dialog saying the location is unavailable or inaccurate, offering the location settings
 * screen or carrying on without. bindViews sets the default title and message, then the "title"
 * argument replaces them: code 2 changes the message, code 3 changes both title and message. What
 * Cancel does depends on the static host: a SplashActivity goes on with saveVersionThenOpen, and a
 * ComenGetMeActivity starts its SDK service. When the dialog itself is cancelled, a
 * ComenGetMeActivity is finished instead.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.ComenGetMeActivity;
import com.evnelia.map.R;
import com.evnelia.map.SplashActivity;

public class GpsUnavailableDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

	/**
	 * Set by either newInstance and replaced in onCancel by the attached activity; onClick and the
	 * string lookups read it.
	 */
	private static Activity hostActivity;


	public static GpsUnavailableDialog newInstance(BaseActivity forActivity) {
		hostActivity = forActivity;
		GpsUnavailableDialog frag = new GpsUnavailableDialog();
		return frag;
	}
	public static GpsUnavailableDialog newInstance(Activity forActivity) {
		hostActivity = forActivity;
		GpsUnavailableDialog frag = new GpsUnavailableDialog();
		return frag;
	}
	View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		
		rootView = inflater.inflate(R.layout.dialog_gps_unavailable, container, false);
		
		// Neither an outside touch nor the back key closes it, so the user has to pick one of the
		// two buttons.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// This has to run before the argument lookup, because setTitle and setMessage write to the
		// views it finds.
		bindViews();
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		try {
			// A missing key reads as 0 and keeps the default texts, and without an arguments
			// Bundle the catch keeps them too. For example, code 3 shows the accuracy title and
			// message, and any code other than 2 or 3 leaves the defaults.
			int accuracyCode = getArguments().getInt("title");

			if (accuracyCode == 2) {
				setMessage(hostActivity.getResources().getString(R.string.msg_location_unavailable));
			} 
			if(accuracyCode == 3){
				setTitle(hostActivity.getResources().getString(R.string.title_gps_accuracy));
				setMessage(hostActivity.getResources().getString(R.string.msg_location_accuracy));
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private TextView titleView, messageView;

	public void setTitle(String title) {
			titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// a dialog restored after its host was rebuilt finishes the live host
		if (getActivity() != null)
			hostActivity = getActivity();
		if (hostActivity instanceof SplashActivity)
			((SplashActivity) hostActivity).saveVersionThenOpen();
		if (hostActivity instanceof ComenGetMeActivity)
			((ComenGetMeActivity) hostActivity).finish();
		super.onCancel(dialog);
	}

	Button settingsButton, cancelButton;

	public void bindViews() {
		titleView = (TextView) rootView.findViewById(R.id.title_TV);
		titleView.setText(R.string.title_gps_unavailable);
		messageView = (TextView) rootView.findViewById(R.id.tagAddress);
		messageView.setText(R.string.msg_gps_unavailable);
		settingsButton = (Button) rootView.findViewById(R.id.save);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);
		settingsButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save:
			// The dialog closes first, then the system location settings open on top of the host.
			dismiss();
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			hostActivity.startActivity(i);

			break;
		case R.id.cancel:
			// Carries on without location: the splash screen goes on to open the app, and the
			// other host starts its service.
			dismiss();
			if (hostActivity instanceof SplashActivity)
				((SplashActivity) hostActivity).saveVersionThenOpen();
			else if (hostActivity instanceof ComenGetMeActivity)
				((ComenGetMeActivity) hostActivity).startSdkService();
			break;
		}
		

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// the back key is always consumed, whatever its action
			isConsumed = true;
			break;
		}
		return isConsumed;
	}

}
