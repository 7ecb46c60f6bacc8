/*
 * Lets the user name an address and store it as a tagged location. newInstance records the host in
 * a static field, and setAddress or setAddressAndText must be called before the view is made,
 * because onCreateView copies the address into its label. onCreateView wires the buttons to
 * SaveTagSaveListener and SaveTagCancelListener, logs a tap event and opens a TagStore, which
 * onDestroyView closes. Saving requires a non-blank name and rejects a name or address already in
 * the store.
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
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.log.Logger;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_TAG;
import com.garrerel.customWidgets.CustomEditTextView;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

public class SaveTagDialogFragment extends DialogFragment implements
		View.OnClickListener {

	View rootView;
	Button saveButton;
	Button cancelButton;

	public TextView addressText;

	CustomEditTextView nameInput;
	String address;
	String tagName;
	/**
	 * Defaults to empty, so the tag gets an empty secondary text when setAddressAndText is never
	 * called or is passed null.
	 */
	String secondaryText = "";

	/**
	 * Static and shared by all instances. onAttach replaces it with any BaseActivity host, and
	 * onDetach clears it only while it still points at this fragment's activity.
	 */
	static BaseActivity callback;

	private TextView titleText;

	private TRF_TAG tag;

	private TagStore tagManager;

	public SaveTagDialogFragment() {
	}

	public static SaveTagDialogFragment newInstance(BaseActivity baseActivity) {
		callback = baseActivity;
		SaveTagDialogFragment fragment = new SaveTagDialogFragment();
		return fragment;
	}

	private void initFavouriteManager() {
		tagManager = new TagStore(getActivity().getApplicationContext());
		tagManager.open();
	}

	public void setAddress(String address) {
		if (address != null) {
			this.address = address;
		}
	}

	/**
	 * A null argument keeps the earlier value, so either part can be set alone.
	 */
	public void setAddressAndText(String address, String secondaryText) {
		if (address != null) {
			this.address = address;
		}

		if (secondaryText != null) {
			this.secondaryText = secondaryText;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_save_tag, container, false);
		getDialog().setCanceledOnTouchOutside(true);

		bindViews();
		trackTapEvent();

		showAddress();

		initFavouriteManager();

		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return rootView;
	}

	public void bindViews() {
		titleText = (TextView) rootView.findViewById(R.id.title_TV);
		titleText.setText("Add Favourite Location");

		addressText = (TextView) rootView.findViewById(R.id.tagAddress);

		nameInput = (CustomEditTextView) rootView.findViewById(R.id.tagName);

		saveButton = (Button) rootView.findViewById(R.id.save);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);

		saveButton.setOnClickListener(new SaveTagSaveListener(this));
		cancelButton.setOnClickListener(new SaveTagCancelListener(this));
	}

	private void trackTapEvent() {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Favourite Type", "Location");
		AnalyticsHelper.trackEventWithData("Tap on Favourite",
				properties);
	}

	final void trackSavedEvent() {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("Favourite Type", "Location");
		properties.put("Location", address);
		properties.put("Tag Name", nameInput.getText().toString());

		AnalyticsHelper.trackEventWithData("Favourite Saved",
				properties);
	}

	final boolean validateAndSave() {
		// The name must contain a non-space character. "   " fails and puts an error on the field,
		// while "  Home " passes and is stored untrimmed.
		if (nameInput.getText().toString() != null
				&& !nameInput.getText().toString().trim().isEmpty()) {
			tagName = nameInput.getText().toString();

			Logger.debug("TAG", tagName);

			// The point is built with coordinates 0, 0 and carries only the address text.
			tag = new TRF_TAG(new TRF_POI(0, 0, address), tagName,
					1, secondaryText);

			return saveTag(tag);

		} else {
			// inform User
			nameInput.setError("Please enter a Name for the tag");
		}

		return false;
	}

	public void showAddress() {
		addressText.setText(address);

	}

	private boolean saveTag(final TRF_TAG tag) {
		// Insert into the User taggedAddresses
		TagRecord newTag = new TagRecord(tag);

		// The name is checked before the address. A duplicate name only warns, so the dialog stays
		// open for another name, while an already-tagged address warns and closes the dialog; both
		// cases return false.
		if (tagManager.hasTagName(tag.name)) {
			AppUtils.showToast(getActivity(), "Tag already exist");
		} else if (tagManager.hasTagAddress(address)) {
			AppUtils.showToast(getActivity(),
					"Address is already tagged.");
			getDialog().dismiss();

		} else {
			tagManager.insert(newTag);
			return true;
		}

		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof BaseActivity) {
			callback = (BaseActivity) activity;
		}
	}

	@Override
	public void onDetach() {
		if (callback == getActivity()) {
			callback = null;
		}
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		// This pairs with the open in onCreateView, so each created view opens one store and
		// closes it here.
		if (tagManager != null) {
			tagManager.close();
			tagManager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.save) {

			if (validateAndSave()) {
				this.getDialog().dismiss();
			}

		} else if (id == R.id.cancel) {
			this.getDialog().dismiss();
		}
	}
}
