/*
 * Lets the user choose which kinds of post the news feed shows: user posts, garrerel posts and
 * their own. A Select All box is kept in step with those three. newInstance stores the host, the
 * NewsFeedFragment callback and the current selection in static fields. initViews checks the boxes
 * from those fields and then clears them, and the Get It button refills them from the boxes before
 * calling applyFilters. At least one box has to be checked for the filter to apply.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.evnelia.map.NewsFeedFragment;
import com.evnelia.map.R;
import com.garrerel.util.AppUtils;

public class NewsfeedFilterDialog extends DialogFragment {

	static Activity hostActivity;
	/**
	 * Hold the selection on entry; they are reset to false once the boxes are set, and set again
	 * only for checked boxes when Get It is pressed.
	 */
	static boolean preselectUser;
	static boolean preselectGarrerel;
	static boolean preselectMyOwn;
	static NewsFeedFragment filterCallback;

	public static NewsfeedFilterDialog newInstance(Activity forActivity,
			NewsFeedFragment callback, boolean myOwn, boolean garrerel,
			boolean user) {
		hostActivity = forActivity;
		filterCallback = callback;
		preselectUser = user;
		preselectGarrerel = garrerel;
		preselectMyOwn = myOwn;

		NewsfeedFilterDialog frag = new NewsfeedFilterDialog();
		return frag;
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dialog_newsfeed_search_filter,
				container, false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initViews();
		return rootView;
	}

	CheckBox userPostsBox, traffllinePostsBox, myOwnPostsBox, selectAllBox;
	Button getItButton;

	private void initViews() {
		userPostsBox = (CheckBox) rootView.findViewById(R.id.cbUserPosts);
		traffllinePostsBox = (CheckBox) rootView
				.findViewById(R.id.cbGarrerelPosts);
		myOwnPostsBox = (CheckBox) rootView.findViewById(R.id.cbMyOwnPosts);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		getItButton = (Button) rootView.findViewById(R.id.getIt);

		// Select All is checked only when all three are preselected; otherwise only the matching
		// boxes are checked.
		if (preselectMyOwn && preselectGarrerel && preselectUser) {
			selectAllBox.setChecked(true);
			traffllinePostsBox.setChecked(true);
			myOwnPostsBox.setChecked(true);
			userPostsBox.setChecked(true);
		} else {
			if (preselectMyOwn)
				myOwnPostsBox.setChecked(true);
			if (preselectGarrerel)
				traffllinePostsBox.setChecked(true);
			if (preselectUser)
				userPostsBox.setChecked(true);
		}
		
		// The Get It handler only ever sets these flags to true, so they must start from false.
		// For example, with user and own posts checked, applyFilters receives (true, false, true).
		preselectMyOwn = false;
		preselectGarrerel = false;
		preselectUser = false;

		getItButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing checked a toast is shown and the dialog stays open.
				if (!userPostsBox.isChecked() && !traffllinePostsBox.isChecked()
						&& !myOwnPostsBox.isChecked())
					AppUtils.showToast(hostActivity,
							"Please select atleast one option");
				else {
					if (userPostsBox.isChecked())
						preselectUser = true;
					if (traffllinePostsBox.isChecked())
						preselectGarrerel = true;
					if (myOwnPostsBox.isChecked())
						preselectMyOwn = true;
					// The arguments go in the order user, garrerel, own, unlike newInstance's
					// order of own, garrerel, user.
					filterCallback.applyFilters(preselectUser, preselectGarrerel,
							preselectMyOwn);
					getDialog().cancel();
				}
			}
		});

		selectAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Clicked on SelectAll");
				// Select All copies its own state to all three boxes. setChecked does not fire
				// click listeners, so the per-box handlers do not run here.
				if (selectAllBox.isChecked()) {
					userPostsBox.setChecked(true);
					traffllinePostsBox.setChecked(true);
					myOwnPostsBox.setChecked(true);
				} else {
					userPostsBox.setChecked(false);
					traffllinePostsBox.setChecked(false);
					myOwnPostsBox.setChecked(false);
				}
			}

		});

		userPostsBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("Clicked on User Posts Only");
				// Checking this box turns Select All on only when the other two are already
				// checked, and unchecking it always turns Select All off; the other two boxes
				// follow the same rule.
				if (userPostsBox.isChecked()) {
					if (traffllinePostsBox.isChecked()
							&& myOwnPostsBox.isChecked()) {
						selectAllBox.setChecked(true);
					}
				} else
					selectAllBox.setChecked(false);
			}

		});

		traffllinePostsBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("Clicked on Garrerel Posts Only");
				if (traffllinePostsBox.isChecked()) {
					if (myOwnPostsBox.isChecked() && userPostsBox.isChecked()) {
						selectAllBox.setChecked(true);
					}
				} else
					selectAllBox.setChecked(false);

			}

		});

		myOwnPostsBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("Clicked on My Own Posts Only");
				if (myOwnPostsBox.isChecked()) {
					if (traffllinePostsBox.isChecked()
							&& userPostsBox.isChecked()) {
						selectAllBox.setChecked(true);
					}
				} else
					selectAllBox.setChecked(false);

			}

		});

	}
}
