/*
 * Opens the favourites info dialog through SavedRoutesFragment.showInfoDialog; onViewCreated
 * installs it on the info button.
 */
package com.evnelia.fragments.custom;

import android.view.View;

class InfoButtonListener implements View.OnClickListener {

	final SavedRoutesFragment fragment;

	InfoButtonListener(SavedRoutesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfoDialog();
	}
}
