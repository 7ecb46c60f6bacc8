/*
 * Shows a full-screen information dialog with no title bar. It closes when its single button is
 * pressed or when the user taps outside it.
 */
package com.evnelia.fragments.custom;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;

public class FavoriteInfoFragment extends DialogFragment implements View.OnClickListener {

	private static TRFDrawerMainActivity host;
	Button getItButton;
	View rootView;

	public static FavoriteInfoFragment newInstance(TRFDrawerMainActivity tempHost) {
		host = tempHost;
		return new FavoriteInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_favorite_info, container, false);

		getDialog().setCanceledOnTouchOutside(true);

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Stretching the window to match the parent in both directions makes the dialog fill the
		// screen instead of wrapping its content.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bindViews();
		return rootView;
	}

	private void bindViews() {
		getItButton = (Button) rootView.findViewById(R.id.getIt);
		getItButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getIt:
			// Uses cancel rather than dismiss, so any cancel listener set on the dialog also runs
			// before it closes.
			getDialog().cancel();
			break;
		default:
			break;
		}

	}

}
