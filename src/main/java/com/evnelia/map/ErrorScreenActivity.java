/*
 * Shows an error title and detail passed in as intent extras under a branded toolbar. As soon as
 * it is paused, it stops the location client and service and closes itself.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

public class ErrorScreenActivity extends BaseActivity {
	private ErrorScreenActivity screen;
	private ImageView errorImage;
	private String errorTitle, errorDetail, errorImageUrl;
	private TextView titleView, detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout is set; a missing extra leaves its field null, and the
		// view then shows empty text.
		Intent i = getIntent();
		errorTitle = i.getStringExtra("err_title");
		errorDetail = i.getStringExtra("err_detail");
		errorImageUrl = i.getStringExtra("err_img");

		setContentView(R.layout.error_screen);
		SpannableString s = new SpannableString(AppUtils.brandName);
		s.setSpan(new FontSpan(this, ""), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);

		// Views must be bound before startSdkService writes the texts into them.
		bindViews();
		startSdkService();

		screen = this;

	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.errorTitle);
		detailView = (TextView) findViewById(R.id.errorDetail);
		errorImage = (ImageView) findViewById(R.id.errorImg);
	}
	
	protected void startSdkService() {
		titleView.setText(errorTitle);
		detailView.setText(errorDetail);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends location tracking and the screen itself, so this activity is
		// never resumed.
		GarrerelLocationProvider.disconnectApiClient();
		stopService(new Intent(this, GarrerelLocationProvider.class));
		finish();
	}

}
