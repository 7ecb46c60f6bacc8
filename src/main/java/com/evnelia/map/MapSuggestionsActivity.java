/*
 * Lets the user type an address, shows place suggestions for it and hands the picked one back to
 * the caller. Once the text reaches three characters and a device location is known, each change
 * starts a SuggestionsTask with the text and the location as a coordinate string. Shorter text
 * hides the list and cancels the running task. Tapping a suggestion returns its description,
 * wrapped in TRF_GOOGLE_TEXTBOX, with result code 3. The keyboard's search action starts a
 * PlaceLookupTask instead. The save-tags button opens a tag dialog only after a suggestion has
 * been picked since the last edit.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.fragments.custom.SaveTagDialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.adapter.SuggestionAdapter;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.customWidgets.CustomEditTextView;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class MapSuggestionsActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	ListView suggestionList;
	CustomEditTextView searchEditText;
	ProgressBar loader;
	ImageView cancelButton;
	/**
	 * Address last passed to the tag dialog.
	 */
	String tagArea;
	Bundle extras;
	SuggestionsTask suggestionsTask;
	private PlaceLookupTask placeTask;
	private SuggestionAdapter suggestionAdapter;

	private boolean busy = false;
	/**
	 * True only between a suggestion tap and the next text change; onSaveTags checks it.
	 */
	private boolean itemSelected = false;

	/**
	 * Set when the launching intent carries any hideTags extra.
	 */
	public boolean tagsHidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar is looked up in this layout, so it is set first.
		setContentView(R.layout.activity_map_suggestions);
		SpannableString s = new SpannableString(AppUtils.brandName);
		s.setSpan(new FontSpan(this, ""), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);
		// The toolbar's navigation button is the home button.
		toolbar.setNavigationIcon(R.drawable.ic_indicator_go_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// startSdkService loads the extras that setupList reads, and setupViews finds the list
		// that setupList configures, so this order matters.
		startSdkService();
		setupViews();
		setupList();
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change replaces the field with a new adapter over a null list and filters it; this
		// adapter is not attached to suggestionList here.
		suggestionAdapter = new SuggestionAdapter(this,
				R.layout.list_item_suggestion_activity, null);
		suggestionAdapter.getFilter().filter(s.toString());
		AppUtils.clearFieldError(this, searchEditText);

		// Any edit clears the selection, so tagging needs a fresh pick.
		itemSelected = false;
		try {
			// Example: "ab" hides the list and cancels any running suggestion task, while "abc"
			// with a known location starts a new one.
			if (s.length() >= 3) {
				LatLng lastLocation = GarrerelLocationProvider.currentLocation.toLatLng();
				if (lastLocation != null) {

					final String center = AppUtils.coordinatesToString(
							lastLocation.latitude, lastLocation.longitude);
					if (center != null
							&& !searchEditText.getText().toString().equals("")) {
						suggestionsTask = new SuggestionsTask(this);
						suggestionsTask.execute(new String[] { s.toString(),
								center });

					}
				}
			} else {
				suggestionList.setVisibility(View.GONE);
				if (suggestionsTask != null && !suggestionsTask.isCancelled())
					suggestionsTask.cancel(true);
			}
		} catch (Exception e) {
			// Errors while starting or cancelling a task are printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The keyboard is hidden first. returnPlace then finishes the activity, and the lines
		// after it still run because finish does not return early.
		final AutocompleteItem res = (AutocompleteItem) parent
				.getItemAtPosition(position);

		InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		returnPlace(res.getDescription());
		suggestionList.setAdapter(null);
		itemSelected = true;

	}

	/**
	 * The parameter id holds the suggestion's description text. The caller reads it from the
	 * result under SearchRouteFragment.areaNameExtra.
	 */
	final void returnPlace(String id) {
		final Intent intent = new Intent();
		TRF_GOOGLE_TEXTBOX obj = new TRF_GOOGLE_TEXTBOX();
		obj.googleName = id;
		intent.putExtra(SearchRouteFragment.areaNameExtra, obj);
		setResult(3, intent);
		this.finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action on this field is handled. With no known location nothing happens,
		// and with empty text a field error is shown.
		if (v == searchEditText && actionId == EditorInfo.IME_ACTION_SEARCH) {
			suggestionList.setVisibility(View.GONE);
			LatLng lastLocation = GarrerelLocationProvider.currentLocation.toLatLng();
			if (lastLocation != null) {

				final String center = AppUtils.coordinatesToString(
						lastLocation.latitude, lastLocation.longitude);
				if (center != null
						&& !searchEditText.getText().toString().equals("")) {
					startPlaceSearch(v.getText().toString(), center);
				}
				else{
					AppUtils.showFieldError(this, searchEditText,
							R.string.Edit_Field_Cant_be_Blank);
					
				}
			}
		}
		// Returning false leaves the action unconsumed, so the default editor handling still runs.
		return false;
	}

	public void startPlaceSearch(String target, String center) {
		// The previous lookup is cancelled, so only the newest one is left running.
		if (placeTask != null && !placeTask.isCancelled())
			placeTask.cancel(true);
		placeTask = new PlaceLookupTask(this);
		placeTask.execute(new String[] { target, center });
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	public void startSdkService() {
		try {
			// extras stays null when the intent carries none, and setupList checks for that.
			extras = getIntent().getExtras();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setupList() {


		// Any non-null hideTags value counts, whatever its text.
		if (extras != null && extras.getString("hideTags") != null)
			tagsHidden = true;

		suggestionList.setOnScrollListener(this);
		suggestionList.setOnItemClickListener(this);
		// The adapter starts with an empty list; suggestions arrive from the tasks.
		ArrayList<AutocompleteItem> suggestions = new ArrayList<AutocompleteItem>();
		suggestionAdapter = new SuggestionAdapter(this,
				R.layout.list_item_suggestion_activity, suggestions);

		suggestionList.setAdapter(suggestionAdapter);
	}

	

	public void setupViews() {
		this.suggestionList = (ListView) findViewById(R.id.listItems_dialog);
		this.searchEditText = (CustomEditTextView) findViewById(R.id.suggestion_editText);
		this.searchEditText.addTextChangedListener(this);
		this.searchEditText.setOnEditorActionListener(this);
		this.cancelButton = (ImageView) findViewById(R.id.cancel_edit_button);
		this.loader = (ProgressBar) findViewById(R.id.suggestion_text_loader);
		// The list stays hidden until suggestions exist, and the keyboard is asked to show on
		// entry.
		this.suggestionList.setVisibility(View.GONE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_edit_button:
			this.clearSearch();
			break;
		}
	}

	private boolean isItemSelected() {

		return itemSelected;
	}

	public void onCancelButton(View view) {
		clearSearch();
	}

	public void onSaveTags(View v) {
		
		// Blank text and an unpicked suggestion both get the same toast.
		if(this.searchEditText.getText().toString().trim().equals("")){
			Toast toast=Toast.makeText(this, "Please select an address from the suggestions to create tags", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
			return;
		}
		if (isItemSelected()) {
			showTagDialog();
		} else {
			Toast toast=Toast.makeText(this, "Please select an address from the suggestions to create tags", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	private void clearSearch() {
		// Setting empty text also fires onTextChanged with length 0, which cancels any running
		// suggestion task.
		this.searchEditText.setText("");
		this.suggestionList.setVisibility(View.GONE);

	}

	private void showTagDialog() {
		// The text is checked again so that a blank address gives a toast instead of a dialog.
		if (this.searchEditText.getText().toString() != null
				&& !this.searchEditText.getText().toString().trim().isEmpty()) {
			tagArea = this.searchEditText.getText().toString();
			SaveTagDialogFragment saveTagDialog = SaveTagDialogFragment
					.newInstance(this);
			Logger.debug("Tag", tagArea);
			saveTagDialog.setAddress(tagArea);
			saveTagDialog.show(getSupportFragmentManager(),
					"");
		} else {
			AppUtils.showToast(getApplicationContext(),
					"Please add an area to tag");
		}

	}
}
