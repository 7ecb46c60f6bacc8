/*
 * Opens the favourites info dialog through SavedRoutesFragment.showInfoDialog; setupViews installs
 * it on the info button.
 */
package com.evnelia.fragments.custom;

import android.view.View;

class InfoClickListener implements View.OnClickListener {

	final SavedRoutesFragment fragment;

	InfoClickListener(SavedRoutesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showInfoDialog();
	}
}
