/*
 * Shows a modal error dialog with a fixed title and a caller-supplied message, and either button
 * dismisses it and then notifies the host activity. newInstance keeps the host and message in
 * static fields, and bindViews reads the message from them during onCreateView. The host is
 * matched by exact class: a TRFListDetailActivity gets noOp, a ComenGetMeActivity gets
 * startSdkService, and any other host is only dismissed.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evnelia.map.ComenGetMeActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFListDetailActivity;

public class ErrorDialogFragment extends DialogFragment implements
		View.OnClickListener {

	Button saveButton;
	Button cancelButton;

	private static Activity activity;
	private static String message;
	private TextView titleView, messageView;

	View rootView;

	public ErrorDialogFragment() {
	}

	/**
	 * No fragment arguments are used; both values sit in statics shared by every instance, so the
	 * latest call decides what the next created view shows and which host is notified.
	 */
	public static ErrorDialogFragment newInstance(Activity act, String mess) {
		activity = act;
		message = mess;

		ErrorDialogFragment fragment = new ErrorDialogFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_error, container, false);

		// Touching outside or pressing back does not close the dialog; only the buttons do.
		// On the fragment: it sets its own flag on the dialog after this method.
		getDialog().setCanceledOnTouchOutside(false);
		setCancelable(false);
		bindViews();

		// requestFeature runs here, before the dialog's content view is set, because a window
		// rejects feature requests once content has been added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return rootView;

	}

	public void bindViews() {

		titleView = (TextView) rootView.findViewById(R.id.title_TV);
		titleView.setText("Error");

		messageView = (TextView) rootView.findViewById(R.id.message);
		messageView.setText(message);

		saveButton = (Button) rootView.findViewById(R.id.save);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// a dialog restored after its host was rebuilt notifies the live host
		if (getActivity() != null)
			activity = getActivity();

		// Both buttons behave the same: dismiss first, then notify. Because getClass is compared
		// with equals, a subclass of either activity is not notified.
		if (id == R.id.save) {

			this.dismiss();
			if (activity.getClass().equals(TRFListDetailActivity.class)) {
				((TRFListDetailActivity) activity).noOp();
			}

			if (activity.getClass().equals(ComenGetMeActivity.class)) {
				((ComenGetMeActivity) activity).startSdkService();
			}

		} else if (id == R.id.cancel) {
			this.dismiss();

			if (activity.getClass().equals(TRFListDetailActivity.class)) {
				((TRFListDetailActivity) activity).noOp();
			}

			if (activity.getClass().equals(ComenGetMeActivity.class)) {
				((ComenGetMeActivity) activity).startSdkService();
			}

		}
	}

}
