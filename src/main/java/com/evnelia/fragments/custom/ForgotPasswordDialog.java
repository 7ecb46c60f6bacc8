/*
 * Asks for a mobile number in an untitled dialog and, once the number passes the phone check,
 * starts a ForgotPasswordTask with it and closes the dialog. newInstance stores the host activity
 * in a static field, and ForgotPasswordTask reads that field for its progress dialog, web call and
 * toasts, so newInstance has to run before any task is started.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evnelia.map.R;
import com.garrerel.common.log.Logger;
import com.garrerel.util.AppUtils;

public class ForgotPasswordDialog extends DialogFragment implements View.OnClickListener {

	EditText mobileField;
	Button retrieveButton, cancelButton;
	/**
	 * Shared by every instance and read directly by ForgotPasswordTask; only newInstance sets it.
	 */
	static Activity hostActivity;

	public static ForgotPasswordDialog newInstance(Activity forActivity) {
		hostActivity = forActivity;
		ForgotPasswordDialog frag = new ForgotPasswordDialog();
		return frag;
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_forgot_password, container, false);
		getDialog().setCanceledOnTouchOutside(true);
		// requestFeature has to come before the window's content is set, which for a
		// DialogFragment happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		initViews();
		return rootView;
	}

	private void initViews() {
		retrieveButton = (Button) rootView.findViewById(R.id.retrieve);
		retrieveButton.setOnClickListener(this);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		mobileField = (EditText) rootView.findViewById(R.id.pswd_mobile);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.retrieve) {
			Logger.debug("social", "got here");
			retrieveMobilePassword();
		} else if (v.getId() == R.id.cancel) {
			getDialog().dismiss();
		}
	}

	private void retrieveMobilePassword() {
		String mobToSendPass = mobileField.getText().toString();
		// An invalid number leaves the dialog open with an error on the field; only a valid one
		// reaches the network.
		if (!AppUtils.isValidPhoneNumber(mobToSendPass)) {
			mobileField.setError(getResources().getString(R.string.error_invalid_mobileNos));
		} else {
			// The task is started before the dismiss, so closing the dialog does not stop the
			// request.
			ForgotPasswordTask task = new ForgotPasswordTask(this);
			task.execute(mobToSendPass);
			getDialog().dismiss();
		}
	}
}
