package com.evnelia.map;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.parking.ParkingPresenter;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Lets the user describe a problem with a parking facility (extra "intent_parking_data", a
 * TRF_PARKING) and sends it to the server. The presenter shows the server's answer; the screen
 * closes once the report is accepted.
 */
public class ReportParkingIssueActivity extends BaseActivity implements View.OnClickListener, ResponseListener2 {

	private TRF_PARKING parking;
	private EditText issueField;
	private ParkingPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_parking_issue);

		SpannableString title = new SpannableString("Report an Issue");
		title.setSpan(new FontSpan(this, ""), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
		AppUtils.applyActionBarWhite(getSupportActionBar(), title);

		parking = (TRF_PARKING) getIntent().getSerializableExtra("intent_parking_data");
		TextView nameView = (TextView) findViewById(R.id.tvParkingName);
		TextView addressView = (TextView) findViewById(R.id.tvParkingAddress);
		if (parking != null) {
			nameView.setText(parking.getParkingName());
			addressView.setText(parking.getAddress());
		}
		issueField = (EditText) findViewById(R.id.etIssue);
		Button submitButton = (Button) findViewById(R.id.btnSubmitIssue);
		submitButton.setOnClickListener(this);

		presenter = new ParkingPresenter(null, this, this);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Screen Type", "Report Parking Issue");
		params.put("Location", AppUtils.getLocationStatus(this));
		params.put("user-type", AppUtils.getUserTypeLabel(this));
		AnalyticsHelper.trackEventWithData("Screen Launched", params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmitIssue) {
			String issue = issueField.getText().toString().trim();
			if (issue.equals("")) {
				AppUtils.showFieldError(this, issueField, R.string.Edit_Field_Cant_be_Blank);
			} else if (parking != null) {
				presenter.reportParkingIssue(parking, issue);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResponse2(ResponseHolder holder, ApiEndpoint endPoint) {
		if (endPoint == ApiEndpoint.REPORT_PARKING_ISSUE && holder != null && holder.isSuccess() && !isFinishing()) {
			finish();
		}
	}

	@Override
	public void onJsonResponse(JSONObject response, ApiEndpoint endPoint) {
	}

	@Override
	public void onRequestStart(ApiEndpoint endPoint) {
		showProgressDialog(this, false);
	}

	@Override
	public void onRequestEnd(ApiEndpoint endPoint) {
		dismissProgressDialog();
	}
}
