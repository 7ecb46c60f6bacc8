/*
 * Lets the user pick a place by typing, by tapping a suggestion or a recent area, or by taking the
 * current location, and returns the choice to the launching screen as a TRF_GOOGLE_TEXTBOX extra.
 * onCreate opens the tag and recent-area stores, binds views (which also loads tags and recents)
 * and then applies the launch extras. Each edit of three or more characters cancels the previous
 * request tagged "AUTOCOMPLETE" and queues a new one. showAutocompleteResults turns an
 * autocomplete JSON reply into list rows, labelling those that match saved tags. A keyboard search
 * goes to ValidateAreaAsyncTask instead, and every list pick goes through finishWithResult and is
 * also stored as a recent area.
 */
package com.evnelia.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.evnelia.fragments.custom.SaveTagDialogFragment;
import com.evnelia.fragments.custom.TagsFragment;
import com.google.android.gms.maps.model.LatLng;
import com.garrerel.common.database.RecentArea;
import com.garrerel.common.database.RecentAreaStore;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.listeners.ErrorListener;
import com.garrerel.common.nio.listeners.IErrorHandler;
import com.garrerel.common.nio.listeners.ResponseListener;
import com.garrerel.common.nio.parser.AutoCompleteParser;
import com.garrerel.common.nio.urlCreator.AutoCompleteUrlCreator;
import com.garrerel.common.nio.webService.NewsFeedVolleyWSRequest;
import com.garrerel.common.nio.webService.VolleyWSInvokerSingleton;
import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.adapter.RecentSearchAdapter;
import com.garrerel.common.adapter.SuggestionAdapter;
import com.garrerel.core.TRF_GOOGLE_PLACE;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.customWidgets.CustomEditTextView;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for text edits, clicks, scrolling, list taps, keyboard actions
 * and request errors, so all of these callbacks share the fields below.
 */
public class SuggestionsActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, IErrorHandler {

	CustomEditTextView editText;
	ListView listItems;
	ProgressBar loader;
	ImageView cancelButton;
	String tagName;
	TagsFragment tagsFragment;
	Bundle extras;
	List<TagRecord> savedTags;
	private HashMap<String, Object> pendingParams;
	private ValidateAreaAsyncTask placeSearchTask;
	private SuggestionAdapter suggestionAdapter;	
	private TagStore tagStore;
	TextView myLocationButton;
	private RecentAreaStore recentStore;
	private List<RecentArea> recentPlaces;
	private RecentSearchAdapter recentAdapter;
	private ListView recentList;
	/**
	 * Set true by a keyboard search and false by typing three or more characters; finishWithResult
	 * copies it into the result's isValidateAreaUsed.
	 */
	boolean validateAreaUsed = false;
	private boolean pendingSearch = false;
	/**
	 * True only after a list pick and reset by every text change; onSaveTags opens the tag dialog
	 * only while it is true.
	 */
	private boolean placeSelected = false;
	TextView emptyView;
	/**
	 * Full height of the recent list as measured in loadRecents; searchCollapseOnClick compares it
	 * with the 114dp collapsed height.
	 */
	private int listHeight;
	/**
	 * Set true by loadRecents when it collapses the frame to 114dp, and flipped on each tap of the
	 * collapse button.
	 */
	private boolean isExpanded;
	private ImageButton collapseButton;
	private FrameLayout searchFrame;
	private LinearLayout searchFrameContainer;
	private VolleyWSInvokerSingleton volleyInvoker;
	private NewsFeedVolleyWSRequest autoCompleteWS;
	/**
	 * Per-suggestion flag used by showAutocompleteResults and reset after each suggestion is
	 * handled.
	 */
	public boolean matchFound=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The stores must be open before bindViews, because bindViews ends with loadTags and
		// loadRecents, which read them. setupLists comes last, as it uses extras, listItems and
		// tagsFragment set by the first two calls.
		startSdkService();
		bindViews();
		setupLists();
		
	}

	/**
	 * If the whole recent list fits in 114dp, it animates to its full height and hides the button.
	 * Otherwise isExpanded picks the direction: true animates to listHeight and false to
	 * minHeight, flipping the flag each time. For example, after loadRecents collapses a 400px
	 * list and sets the flag true, the first tap opens it to 400px and the next shrinks it back.
	 * The icon changes only when animateViewHeight reports success.
	 */
	public void searchCollapseOnClick(View v) {
		int minHeight = AppUtils.dpToPx(getApplicationContext(), 114); // Get the default listview height for animations
		
		if (listHeight <= minHeight) {
			collapseButton.setVisibility(View.GONE);
			AppUtils.animateViewHeight(searchFrame, searchFrameContainer, listHeight, getApplicationContext());
			collapseButton.setImageResource(R.drawable.ic_indicator_expand_less);

		} else {
			collapseButton.setVisibility(View.VISIBLE);
			if(!isExpanded){
				isExpanded = isExpanded?false:true;
				
				boolean success = AppUtils.animateViewHeight(searchFrame, searchFrameContainer, minHeight, getApplicationContext());
				if(success){
					collapseButton.setImageResource(R.drawable.ic_indicator_expand_more);
				}
				
			}else{
				isExpanded = isExpanded?false:true;
				collapseButton.setImageResource(R.drawable.ic_indicator_expand_more);
				boolean success = AppUtils.animateViewHeight(searchFrame, searchFrameContainer, listHeight, getApplicationContext());
				if(success){
					collapseButton.setImageResource(R.drawable.ic_indicator_expand_less);
				}
			}
		}
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		suggestionAdapter = new SuggestionAdapter(this,
				R.layout.list_item_suggestion_activity, null);
		suggestionAdapter.getFilter().filter(s.toString());
		AppUtils.clearFieldError(this, editText);
		// Any edit cancels an earlier pick, so a tag can't be saved until a suggestion is tapped
		// again.
		placeSelected = false;

		try {

			// Three characters is the threshold. "ab" restores the tag fragment and the
			// my-location button and hides the suggestions and the spinner, while "abc" sends a
			// request.
			if (s.length() >= 3) {
				// Typing marks the result as a list choice rather than a keyboard search.
				validateAreaUsed = false;
				LatLng location = GarrerelLocationProvider.currentLocation
						.toLatLng();
				if (location != null) {
					// No request is sent unless a current position is known, and the coordinates
					// string goes into the URL along with the typed text.
					String area = AppUtils.coordinatesToString(location.latitude, location.longitude);
					if (area != null
							&& !editText.getText().toString().equals("")) 
					{
						// Drop any autocomplete request still in flight
						if(volleyInvoker != null
								&& volleyInvoker.getRequestQueue() != null){
							
							// Cancelling by tag stops a slower reply to an older query from being
							// delivered after a newer one is sent.
							volleyInvoker.getRequestQueue().cancelAll("AUTOCOMPLETE");
						}
						volleyInvoker = VolleyWSInvokerSingleton.getInstance(this);
						ResponseListener listener = new ResponseListener(ApiEndpoint.AUTOCOMPLETE, this);
						ErrorListener errorListener = new ErrorListener(this);
						errorListener.setErrHandler(this);
						AutoCompleteUrlCreator url = new AutoCompleteUrlCreator(area,s.toString());
						autoCompleteWS = new NewsFeedVolleyWSRequest(Request.Method.GET, url.getURL(), null, listener, errorListener);
						volleyInvoker.addToRequestQueue(autoCompleteWS);
						// cancelAll works from this tag, both on the next keystroke and in the
						// error callbacks.
						autoCompleteWS.setTag("AUTOCOMPLETE");
						
						// The spinner stays visible until showAutocompleteResults or an error
						// callback hides it.
						AppUtils.showView(loader);

					}
				}
			} else {
						
				findViewById(R.id.tag_fragment).setVisibility(View.VISIBLE);
				myLocationButton.setVisibility(View.VISIBLE);
				listItems.setVisibility(View.GONE);
				AppUtils.hideView(loader);

			}
		} catch (Exception ex) {

			ex.printStackTrace();

		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	/**
	 * Taps on both lists are handled here, told apart by the parent view. A suggestion returns its
	 * description, place id and any tag name, and a recent area returns its shown name and stored
	 * place id. Either way the place is saved as a recent area with zero coordinates.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (listItems == parent) {
			AutocompleteItem item = (AutocompleteItem) parent.getItemAtPosition(position);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			// Strip the trailing "-" appended to matched tag names
			String tagName = null;
			if (item.getTag() != null && !item.getTag().equals("")) {
				tagName = item.getTag();
				// For example, "Home-" becomes "Home"; a null or empty tag leaves tagName null.
				tagName = tagName.substring(0, tagName.length()-1);
				
			}

			finishWithResult(item.getDescription(),item.getPlaceId(), tagName);
			// finish() only schedules the close, so this save still runs after finishWithResult
			// returns.
			saveRecentPlace(item.getDescription(), 0, 0,item.getPlaceId());
			
			listItems.setAdapter(null);
			placeSelected = true;

		} else if (recentList == parent) {
			
			String areaName = (String) parent.getItemAtPosition(position);
			// The store is read again, and position indexes it directly. This assumes the store
			// returns entries in the same order loadRecents used to build the adapter.
			recentPlaces = recentStore.getAll(); // Refresh list
			RecentArea area = recentPlaces.get(position);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			finishWithResult(areaName, area.getPlaceId(), null);
			saveRecentPlace(area.getAreaName(), 0, 0,area.getPlaceId());
			placeSelected = true;

		}

	}

	/**
	 * The result goes under SearchRouteFragment.areaNameExtra. The result code is 3 when the
	 * launcher passed a "suggestion_invoked_by_search" extra, and 1 otherwise.
	 */
	void finishWithResult(String name, String id, String tag) {
		Intent resultIntent = new Intent();
		TRF_GOOGLE_TEXTBOX textbox = new TRF_GOOGLE_TEXTBOX();
		textbox.googleName = name;
		textbox.placeId = id;
		textbox.tag = tag;
		textbox.isValidateAreaUsed = validateAreaUsed;
		resultIntent.putExtra(SearchRouteFragment.areaNameExtra,
				textbox);

		if (extras != null
				&& extras.getString("suggestion_invoked_by_search") != null) {
			setResult(3, resultIntent);
		} else {
			setResult(1, resultIntent);
		}
		finish();
	}

	/**
	 * A keyboard search skips the suggestion list, sends the typed text to ValidateAreaAsyncTask
	 * and flags validateAreaUsed. Blank text shows a field error, and with no known location
	 * nothing happens. Returning false leaves the framework's default handling of the action in
	 * place.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v == editText && actionId == EditorInfo.IME_ACTION_SEARCH) {

			validateAreaUsed = true;
			listItems.setVisibility(View.GONE);
			LatLng location = GarrerelLocationProvider.currentLocation
					.toLatLng();
			if (location != null) {
				String area = AppUtils.coordinatesToString(location.latitude, location.longitude);
				if (area != null
						&& !editText.getText().toString().equals("")) 
				{
						startPlaceSearch(v.getText().toString(),area);
				} else {
					AppUtils.showFieldError(this,
							editText, R.string.Edit_Field_Cant_be_Blank);

				}
			}
		}
		return false;
	}

	/**
	 * A task still running is cancelled first, so only the latest query's task stays live; the
	 * task receives the text and then the area string.
	 */
	public void startPlaceSearch(String tag,String area) {
		if(placeSearchTask != null && !placeSearchTask.isCancelled())
			placeSearchTask.cancel(true);
		placeSearchTask = new ValidateAreaAsyncTask(this);
		placeSearchTask.execute(tag,area);
	}

	/**
	 * Any exception here is printed rather than rethrown, so onCreate carries on.
	 */
	public void startSdkService() {
		try {

			extras = getIntent().getExtras();				
			tagStore = new TagStore(this);
			tagStore.open();
			recentStore = new RecentAreaStore(this);
			recentStore.open();

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Presence of the "source" extra picks one of two backdrop colours ("map" or "text").
	 * "hideTags" hides the tag fragment and "myLocation" hides the my-location row; for these two
	 * only presence matters, not the value.
	 */
	@SuppressWarnings("deprecation")
	public void setupLists() {

		getSupportActionBar().hide();
		RelativeLayout rl=null;
		
		if(extras !=null)
		{
			if(extras.getString("source")!=null)
			{
				rl=(RelativeLayout)findViewById(R.id.rlSuggestion);
				if(extras.getString("source").equals("map"))
				{
						rl.setBackgroundColor(Color.parseColor("#55000000"));
				}
				else if(extras.getString("source").equals("text"))
				{
						rl.setBackgroundColor(Color.parseColor("#ced1d4"));
				}
					
			}
			
			if(extras.getString("hideTags")!=null)
			{
				tagsFragment.hideView();
			}
				if(extras.getString("myLocation")!=null)
				{
					((RelativeLayout)findViewById(R.id.rlMyLocation)).setVisibility(View.GONE);
				}
			
		}
		
		listItems.setOnScrollListener(this);
		listItems.setOnItemClickListener(this);
		ArrayList<AutocompleteItem> autoData = new ArrayList<AutocompleteItem>();
		ArrayList<String> autoDataRecent = new ArrayList<String>();
		// The suggestion list starts with an empty adapter; showAutocompleteResults replaces it
		// with a filled one.
		suggestionAdapter = new SuggestionAdapter(this,R.layout.list_item_suggestion_activity, autoData);
		listItems.setAdapter(suggestionAdapter);

		recentList.setOnScrollListener(this);
		recentList.setOnItemClickListener(this);
		recentAdapter = new RecentSearchAdapter(this,R.layout.list_item_recent_search, autoDataRecent);

	}

	/**
	 * The suggestion list starts hidden until results arrive, and the keyboard is asked to show on
	 * entry. The loads at the end need views found above (recentList, emptyView, the frame and the
	 * collapse button) as well as the open stores.
	 */
	public void bindViews() {

		((ImageView) findViewById(R.id.go_back_button)).setOnClickListener(this);
		
		listItems = (ListView) findViewById(R.id.listItems_dialog);
		recentList = (ListView) findViewById(R.id.listItems_recentSearch);
		emptyView = (TextView) findViewById(R.id.empty_list_item_search);
		editText = (CustomEditTextView) findViewById(R.id.suggestion_editText);
		editText.addTextChangedListener(this);
		editText.setOnEditorActionListener(this);
		myLocationButton = (TextView) findViewById(R.id.myLoc_button);
		myLocationButton.setOnClickListener(this);
		cancelButton = (ImageView) findViewById(R.id.cancel_edit_button);				
		tagsFragment = (TagsFragment) getSupportFragmentManager().findFragmentById(R.id.tag_fragment);
		loader = (ProgressBar) findViewById(R.id.suggestion_text_loader);
		searchFrame = (FrameLayout) findViewById(R.id.searchFrame);
		searchFrameContainer = (LinearLayout) findViewById(R.id.searchFrameContainer);
		collapseButton = (ImageButton) findViewById(R.id.collapsesearch);
		listItems.setVisibility(View.GONE);
		pendingParams = new HashMap<String, Object>();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		loadTags();
		loadRecents();
	}

	/**
	 * Fills the recent list with area names in store order and shows the empty view when there are
	 * none. It then sizes the frame: no entries hides the collapse button, and a list no taller
	 * than 114dp is shown in full. A taller list starts collapsed to 114dp with isExpanded true.
	 * For example, at 2x density 114dp is 228px, so a 400px list shrinks to 228px and the button
	 * appears.
	 */
	private void loadRecents() {

		try {
			recentPlaces = recentStore.getAll();
			if(recentPlaces!=null){
				ArrayList<String> autoDataRecent = new ArrayList<String>();
				for (int idx = 0; idx < recentPlaces.size(); idx++) {
					Logger.debug("Recents", recentPlaces.get(idx).getAreaName());
					autoDataRecent.add(recentPlaces.get(idx).getAreaName());
				}

				recentAdapter = new RecentSearchAdapter(this,R.layout.list_item_recent_search, autoDataRecent);					
				recentList.setAdapter(recentAdapter);
				if(recentPlaces !=null) {
					if (recentPlaces.size() >= 1) {
						emptyView.setVisibility(View.GONE);
						recentList.setAdapter(recentAdapter);
						recentAdapter.setNotifyOnChange(true);
					} else {					
						emptyView.setVisibility(View.VISIBLE);
						recentList.setEmptyView(emptyView);
						recentAdapter.setNotifyOnChange(true);					
					}
					recentList.setAdapter(recentAdapter);
					recentAdapter.setNotifyOnChange(true);
				}
						
				// Kept for searchCollapseOnClick as the height the frame opens to.
				listHeight = MapSearchFragment.setListViewHeightBasedOnChildren(recentList);
				int minHeight = AppUtils.dpToPx(this, 114); // Get the default listview height for animations
			
				if(recentPlaces!=null){
					if(recentPlaces.size()<=0){
					
						collapseButton.setVisibility(View.GONE);
					
					}else if (listHeight <= minHeight) {

						//We need to just Expand the listview to it's complete size
						AppUtils.animateViewHeight(searchFrame, searchFrameContainer, listHeight, getApplicationContext());
						collapseButton.setVisibility(View.GONE);

					} else {

						boolean success = AppUtils.animateViewHeight(searchFrame, searchFrameContainer, minHeight, getApplicationContext());
						collapseButton.setVisibility(View.VISIBLE);
						isExpanded = true;
					
						// The icon reflects whether the collapse animation actually ran.
						if(success){
							collapseButton.setImageResource(R.drawable.ic_indicator_expand_more);
						}else{
							collapseButton.setImageResource(R.drawable.ic_indicator_expand_less);
						}
					}
				}
			}
		}
		 catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Caches the saved tags in savedTags, which showAutocompleteResults matches suggestions
	 * against; onDialogResult reloads it after a tag is saved.
	 */
	private void loadTags() {
		
		try {
			
			savedTags = tagStore.getAll();
			
			if(savedTags != null && savedTags.size()!=0)
			{
				for (int idx = 0; idx < savedTags.size(); idx++) {
					Logger.debug("Tags" , savedTags.get(idx).getName2());			
						
				}
			}
			
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		int k = v.getId();

		// The my-location result uses code 1, an empty name and the tag "My Location", with no
		// place id. It is returned only when the provider reports a fresh fix; otherwise a toast
		// is shown and the screen stays open.
		if (k== R.id.myLoc_button) {
			
			if(GarrerelLocationProvider.isLocationFresh())
			{
				Intent resultIntent = new Intent();
				  
				TRF_GOOGLE_TEXTBOX textbox = new TRF_GOOGLE_TEXTBOX();
				textbox.googleName = "";
				textbox.tag = "My Location";
				resultIntent.putExtra(SearchRouteFragment.areaNameExtra, textbox);

				
				setResult(1, resultIntent);
				
				finish();
			}
			else
			{
				AppUtils.showToast(this, "We could not get your latest location, Please check if all location sources are turned on in Location Services");
			}

		} else if (k== R.id.cancel_edit_button) {
			clearSearch();
		} else if(k== R.id.go_back_button) {
			finish();
		}
	}

	private boolean isPlaceSelected() {

		return placeSelected;

	}

	public void onCancelButton(View v) {

		clearSearch();
	}
		
	private void saveRecentPlace(String areaName, double latitude,
			double longitude, String Id) {
		RecentArea recentArea = new RecentArea(areaName, latitude, longitude);
		recentArea.setPlaceId(Id);
		recentStore.insert(recentArea);
	}

		
	/**
	 * Creating a tag needs non-blank text and a place picked from a list since the last edit;
	 * either failure shows the same centred toast.
	 */
	public void onSaveTags(View v) { 

		if(editText.getText().toString().trim().equals("")){
			Toast toast = Toast.makeText(SuggestionsActivity.this, "Please select an address from the suggestions to create tags",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		} else if (isPlaceSelected()) {
			openTagDialog();

		} else {

			Toast toast = Toast.makeText(SuggestionsActivity.this, "Please select an address from the suggestions to create tags",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}

	}

	/**
	 * Setting empty text goes through onTextChanged with length 0, which also brings back the tag
	 * fragment and the my-location button.
	 */
	private void clearSearch() {

		editText.setText("");
		listItems.setVisibility(View.GONE);

	}

	/**
	 * The current text becomes the dialog's address, and blank text gets a toast instead.
	 */
	private void openTagDialog() {
		
		if(editText.getText().toString() != null && !editText.getText().toString().trim().isEmpty()){
			tagName = editText.getText().toString();
			SaveTagDialogFragment dialog = SaveTagDialogFragment.newInstance(this);
			Logger.debug("Tag", tagName);
			dialog.setAddress(tagName);
			dialog.show(getSupportFragmentManager(), "");
		}else {
			AppUtils.showToast(getApplicationContext(), "Please add an area to tag");							
		}

	}
	
	/**
	 * After the base class handles the dialog answer, both the local tag cache and the tag
	 * fragment reload, so new tags take part in the next match.
	 */
	@Override
	public void onDialogResult(boolean save,String addressName, String tagName) {
		
		super.onDialogResult(save, addressName,tagName);
		loadTags();
		tagsFragment.loadTags();
	}

	/**
	 * Each suggestion whose description equals a saved tag's location name, ignoring case, gets
	 * one row per matching tag, labelled tag plus "-". Other suggestions get one untagged row. For
	 * example, "Main St" with tags Home and Work both at "main st" gives two rows, "Home-" and
	 * "Work-". Rows are shown only while the text still has three or more characters, so a late
	 * reply after the text was erased is not shown.
	 */
	public void showAutocompleteResults(JSONObject jsonObj) {
			

			List<TRF_GOOGLE_PLACE> googleAutocompleteList = null;
			googleAutocompleteList = new AutoCompleteParser().parseData(jsonObj);
			if (googleAutocompleteList != null) {			

				ArrayList<AutocompleteItem> autoData = new ArrayList<AutocompleteItem>();
				ArrayList<AutocompleteItem> autoData1 = new ArrayList<AutocompleteItem>();

				for (int idx = 0; idx < googleAutocompleteList.size(); idx++) {
					Logger.debug("search result -->", googleAutocompleteList.get(idx).getDescription());
					autoData.add(new AutocompleteItem(null, googleAutocompleteList.get(idx).getDescription(), googleAutocompleteList.get(idx).getPlace_id()));

				}
				Iterator<AutocompleteItem> iterator = autoData.iterator();
				
				// Mark suggestions whose address matches a saved tag's location
				while(iterator.hasNext()){
					
					AutocompleteItem item = iterator.next();		
					String place = item.getDescription();
					String placeId = item.getPlaceId();
					// Both iterators advance together, so on each pass the tag name and address
					// come from the same TagRecord.
					Iterator<TagRecord> iterator1 = savedTags.iterator();
					Iterator<TagRecord> iterator2 = savedTags.iterator();
				
					while(iterator1.hasNext()){
						String tag = iterator2.next().getName2();
						String address = iterator1.next().getLocationName();
						
						if (place.equalsIgnoreCase(address))
						{
							Logger.error("equal Strings",address);
							// The row keeps the suggestion's place id but takes the tag's address
							// as its description.
							autoData1.add(new AutocompleteItem((tag+"-"), address, placeId));
							matchFound= true;
						}
						
					}
					if(matchFound){
						 // The field is reset here so the next suggestion starts unmatched.
						 matchFound = false;		
					}
					else 
					{
						autoData1.add(new AutocompleteItem(null, place, placeId));
					}
														
				}  
			
				if(editText.getText().toString().length() >=3){
				suggestionAdapter = new SuggestionAdapter(this,R.layout.list_item_suggestion_activity, autoData1);					
				listItems.setAdapter(suggestionAdapter);
				
				suggestionAdapter.notifyDataSetChanged();
				findViewById(R.id.tag_fragment).setVisibility(View.GONE);
				listItems.setVisibility(View.VISIBLE);
				
				AppUtils.hideView(loader);
					}
			}

		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onNetworkError() {
		// Hides the spinner and drops any queued autocomplete request, so no stale reply shows up
		// after the error.
		AppUtils.hideView(loader);
		volleyInvoker.getRequestQueue().cancelAll("AUTOCOMPLETE");


	}

	@Override
	public void onServerError() {
		AppUtils.hideView(loader);
		volleyInvoker.getRequestQueue().cancelAll("AUTOCOMPLETE");

	}
}
