/*
 * A confirmation dialog for skipping onboarding, shown full screen with no title. A touch outside
 * it or the cancel button only closes it. The yes button closes it and then finishes the hosting
 * activity.
 */
package com.evnelia.fragments.custom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evnelia.map.R;
import com.evnelia.map.UserOnboardingHomeActivity;

public class SkipOnboardingDialogFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Static, and set by newInstance; cleared when the dialog is dismissed.
	 */
	private static UserOnboardingHomeActivity homeActivity;
	View dialogView;
	Button yesButton;
	Button cancelButton;

	/**
	 * Returns a new fragment with no arguments. The activity is kept only in the static field, so
	 * a second call replaces the reference held for an earlier dialog.
	 */
	public static SkipOnboardingDialogFragment newInstance(
			UserOnboardingHomeActivity homeActivity) {
		SkipOnboardingDialogFragment.homeActivity = homeActivity;
		SkipOnboardingDialogFragment dialogFragment = new SkipOnboardingDialogFragment();
		return dialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialogView = inflater.inflate(
				R.layout.dialog_user_onboarding_confirm_skip, container, false);
		getDialog().setCanceledOnTouchOutside(true);

		// The title feature is dropped here because requestFeature must come before the dialog's
		// setContentView, which DialogFragment does with the returned view after onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		this.bindButtons();

		return dialogView;
	}

	private void bindButtons() {
		this.yesButton = (Button) dialogView.findViewById(R.id.tvYes);
		this.yesButton.setOnClickListener(this);

		this.cancelButton = (Button) dialogView.findViewById(R.id.tvCancel);
		this.cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Clicks from any view other than the two bound buttons are ignored.
		switch (v.getId()) {
		case R.id.tvYes:
			this.confirmSkip();
			break;

		case R.id.tvCancel:
			getDialog().cancel();
			break;
		}

	}

	private void confirmSkip() {
		getDialog().cancel();
		// This finishes getActivity(), the activity hosting the fragment, not the static
		// homeActivity.
		getActivity().finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for both buttons and for an outside touch, because cancelling a dialog also
		// dismisses it.
		super.onDismiss(dialog);
		homeActivity = null;
	}

}
