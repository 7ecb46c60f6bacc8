/*
 * Shows a location-based social feed in a swipe-to-refresh list, with search, post-type filters,
 * paging, likes, replies, sharing and banners for city and location status. Lifecycle callbacks
 * and user actions lead to loadFeed or fetchFeed. These build a JSON payload of filters, search
 * text and time markers and send it through the shared Volley queue under the tag "Newsfeed". A
 * reply reaching onResponse is parsed and passed to showFeed, which merges it into the timelines
 * list behind timelineAdapter. Scrolling to the end starts a LoadMoreAsync page, and
 * appendTimelines adds such a page when it is handed one. The static needsRefresh flag gates
 * loadFeed: refreshes, filter changes and city changes set it, and showing a result clears it.
 */
package com.evnelia.map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.evnelia.fragments.custom.ChangeCityFragment;
import com.evnelia.fragments.custom.NewsfeedFilterDialog;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.DeleteReportAsync;
import com.garrerel.common.nio.aysncTasks.LoadMoreAsync;
import com.garrerel.common.nio.listeners.ErrorListener;
import com.garrerel.common.nio.listeners.IErrorHandler;
import com.garrerel.common.nio.listeners.INewsFeedResponse;
import com.garrerel.common.nio.listeners.ResponseListener;
import com.garrerel.common.nio.parser.NearByTextDataParser;
import com.garrerel.common.nio.urlCreator.NearByTextDataUrl;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.common.nio.webService.NewsFeedVolleyWSRequest;
import com.garrerel.common.nio.webService.VolleyWSInvokerSingleton;
import com.garrerel.common.adapter.SocialTimelineAdapter;
import com.garrerel.b.AppConstants;
import com.garrerel.core.Filters;
import com.garrerel.core.NewsFeedRequest;
import com.garrerel.core.NewsFeedResponse;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.Search;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFSocialTimelineHolder;
import com.garrerel.core.TRFTimeLineUpdate;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TimelineAddParams;
import com.garrerel.customWidgets.CustomEditTextView;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.FeedType;
import com.garrerel.a.ViewState;
import com.garrerel.externalUI.FloatingActionButton;
import com.garrerel.parking.CityViewHelper;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NewsFeedFragment extends Fragment implements
        TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		PopupMenu.OnMenuItemClickListener, IErrorHandler, INewsFeedResponse,
		ResponseListener2 {

	/**
	 * Static, so every instance of this fragment shares it. loadFeed returns at once while it is
	 * false. onActivityCreated, swipe refresh, applyFilters, refreshFeedNoCache and short search
	 * text set it; showFeed and appendTimelines clear it once a list is on screen.
	 */
	static boolean needsRefresh = true;

	ListView listView;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Backing list for the feed. showFeed, appendTimelines, deleteReport, removeTimeline and
	 * replaceTimeline edit it and then call notifyDataSetChanged on timelineAdapter. Entries whose
	 * source update id is "-1" are treated as placeholders: they get no menu, reply or like, and
	 * showFeed drops them when new events arrive.
	 */
	private ArrayList<TRFSocialTimeline> timelines;
	/**
	 * Null means no merged list yet. showFeed then builds a fresh adapter from the response
	 * instead of merging, and onScroll starts no page. applyFilters and onTextChanged null it on
	 * purpose so that the next reply replaces the list.
	 */
	private SocialTimelineAdapter timelineAdapter;
    private ListView spareListView = null;

	private TextView emptyView;
	private LatLng location;

	private LinearLayout progressHolder;
	private FloatingActionButton composeButton;
	private ImageView cancelSearchButton;

	private BroadcastReceiver locationReceiver;

	long userId;
	String lastCity;
	private TRFSocialTimeline selectedTimeline;
	private String userType;
	private String userLocation;
	private String userName;
	private String userImageUri;
	private int likeCount;
	/**
	 * Most recent page task. fetchFeed cancels it so that a page from the old list cannot land on
	 * the new one.
	 */
	private LoadMoreAsync loadMoreTask;
	/**
	 * View of the last like tap. retryLike and request code 52 in onActivityResult replay the tap
	 * through it, and updateLikeCount changes its selected state.
	 */
	private View likeView;
	/**
	 * The three show flags become the Filters of every request. applyFilters sets them, and
	 * onActivityCreated resets all of them to true.
	 */
	private boolean showMyPosts = true;
	private boolean showOfficialPosts = true;
	private boolean showUserPosts = true;
	/**
	 * True while any filter is off or a search is running. It is only ever assigned in the code
	 * shown.
	 */
	private boolean filtersActive = false;
	/**
	 * When non-null, the next appendTimelines rebuilds the views and replaces the whole list
	 * instead of appending. onActivityCreated and onResume copy it from AppUtils.currentCity, and
	 * appendTimelines clears it.
	 */
	private String pendingCityId;

	CustomEditTextView searchBox;
	private TextView filterButton;
	private boolean searching = false;

	private ProgressBar suggestionLoader;
	View unsupportedView;
	View locationView;
	View cityChangeView;
	View menuAnchorView;
	View replyAnchorView;
	/**
	 * Search text sent by loadFeed and loadMore. onTextChanged sets it only for input of three or
	 * more characters; otherwise it holds "".
	 */
	String searchQuery = "";
	boolean searchFocused = false;

	View rootView;

	private int argInt;

	/**
	 * Stores both values under the keys "someInt" and "someTitle", which onCreate reads back. A
	 * fragment made without these arguments makes getArguments() return null in onCreate, which
	 * then throws.
	 */
	public static NewsFeedFragment newInstance(int argInt, String title) {
		NewsFeedFragment fragment = new NewsFeedFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("someInt", argInt);
		args.putString("someTitle", title);
		fragment.setArguments(args);

		return fragment;
	}
    private String title;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		argInt = getArguments().getInt("someInt", 0);
		title = getArguments().getString("someTitle");
	}

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// If inflation fails the exception is only printed, and rootView is returned as it was,
		// which may be null.
		try {
			rootView = inflater.inflate(R.layout.activity_timeline_updates, container,
					false);
			// Keeps this instance, and so its fields, across activity recreation.
			// onActivityCreated still resets the feed state each time.
			setRetainInstance(true);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fresh state for each activity creation. timelines is nulled so that the first loadFeed
		// finds no list and sends empty time markers, which asks for a full feed.
		pendingCityId = AppUtils.currentCity;
		needsRefresh = true;
		showMyPosts = true;
		showOfficialPosts = true;
		showUserPosts = true;
		filtersActive = false;
		searchQuery = "";
		timelines = null;

		// initViews must run before refreshFeed, because loadFeed writes to emptyView, listView
		// and refreshLayout.
		initViews();
		refreshFeed();
		logScreenLaunch();
		// Registered on the application context, so onDestroyView must unregister it.
		registerLocationReceiver();
		isActive = true;

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Goes through loadFeed with the progress dialog on. It does nothing while needsRefresh is
	 * false; onActivityCreated sets the flag just before calling this.
	 */
	public void refreshFeed() {
		Logger.debug("timeline", "on refresh");
		loadFeed(true);
	}

	/**
	 * Looks up the views and wires their listeners. appendTimelines also calls it when a city page
	 * arrives, so each run attaches the listeners again.
	 */
	private void initViews() {
		listView = (ListView) rootView
				.findViewById(R.id.pull_to_refresh_listview);
		// Uses getView(), which is only set once onCreateView has returned, so this needs to run
		// from onActivityCreated or later.
		refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.activity_main_swipe_refresh_layout);

		SpannableString spannablestr1=new SpannableString("News Feed");
		// The span covers the whole title, from 0 to its length.
		spannablestr1.setSpan(new FontSpan (getActivity(), ""), 0, spannablestr1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_drawer_menu);
		toolbar.setTitle(spannablestr1);


		emptyView = (TextView) rootView.findViewById(R.id.empty_list_item);
		suggestionLoader = (ProgressBar) rootView.findViewById(R.id.suggestion_text_loader);
		searchBox = (CustomEditTextView) rootView.findViewById(R.id.etSearchKey);
		searchBox.addTextChangedListener(this);
		// searchFocused only records whether the box was tapped; back press clears it below.
		searchBox.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				searchFocused = true;

			}});
		searchBox.setBackPressedListener(new CustomEditTextCallback(){

			@Override
			public void onCustomTextChanged(CustomEditTextView view) {
				searchFocused = false;
				
			}});
		cancelSearchButton = (ImageView) rootView.findViewById(R.id.cancel_edit_button);
		// Clearing the text sends an empty string through onTextChanged, which resets the query
		// and reloads the unfiltered feed. scrollMark is reset so the end-of-list trigger in
		// onScroll can fire again for the new list.
		cancelSearchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				searchBox.setText("");
				scrollMark = 0;
				searchQuery = "";
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
						
				
			}});
		filterButton = (TextView) rootView.findViewById(R.id.tvFilterButton);
		filterButton.setOnClickListener(new View.OnClickListener(){
			 
			@Override
			public void onClick(View v) {
				System.out.println("Filter Dialog Clicked");
				showFilterDialog();
				
			}});
		composeButton = (FloatingActionButton) rootView.findViewById(R.id.fabnewsfeed);
		
		// The compose button is optional in the layout; without it no listener is set. Request
		// code 51 is the same one used for editing a post.
		if(composeButton != null){
			composeButton.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View view) {
					String userType = AppUtils.getUserTypeLabel(getActivity());
					AppUtils.trackComposeTap(userType,"Newsfeed");
					Intent intent = new Intent(getActivity(),ComposeReport.class);
					intent.putExtra("StartTag" , 0);
					startActivityForResult(intent , 51);
					
				}});
			}
		// 0 when no user id is stored, so it matches no entry in a likes list.
		userId = AppPreferences.getLong(getActivity(), "UserId", 0L);
		progressHolder = (LinearLayout) rootView.findViewById(R.id.progressBar_holder);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				try {
					// Kept so updateReplyCount and updateLikeCount can later find this row's post
					// through its reply button tag.
					replyAnchorView = view;
					replyAnchorView.findViewById(R.id.outer_relative);
					TRFSocialTimeline socialTimeline = (TRFSocialTimeline) parent.getItemAtPosition(position);
					Intent detailIntent = new Intent(getActivity(), TRFListDetailActivity.class);
					// Works out the liked flag before opening the detail screen: the user id, as a
					// string, is compared ignoring case with each id in the likes list. A null
					// list means not liked.
					socialTimeline.setLiked(false);
					if (socialTimeline.getLikesArr() != null) {
						for (String likeUserId : socialTimeline.getLikesArr()) {
							if ((Long.toString(userId)).equalsIgnoreCase(likeUserId)) {
								socialTimeline.setLiked(true);
							}
						}
					} else {
						socialTimeline.setLiked(false);
					}
					detailIntent.putExtra("TIMELINE_DETAILS", socialTimeline);
					// Started through the activity, so the result for code 71 goes to the
					// activity's onActivityResult, not to this fragment's.
					getActivity().startActivityForResult(detailIntent, 71);
				} catch (Exception ex) {
					Logger.logStackTrace("TimelineFragment", ex);
				}
			}
		});

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe forces a reload even if the last one succeeded. It passes false so that no
                // progress dialog covers the swipe spinner.
                needsRefresh = true;
				scrollMark = 0;
                Logger.debug("refresh", "on refresh");
                loadFeed(false);
            }
        });
		refreshLayout.setColorSchemeResources(R.color.color_brand, R.color.color_brand_selected, R.color.color_brand_status_bar);

		//Fetch name and image of logged-in user
		userName = AppPreferences.getString(getActivity(), "userName", "");
		userImageUri = AppPreferences.getString(getActivity(), "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");

	}

	final void showFilterDialog(){
		// The fragment is passed as the callback target, and the dialog gets the current flags so
		// that it opens with the present choices.
		NewsfeedFilterDialog dialog = NewsfeedFilterDialog.newInstance(getActivity(), this,
				showMyPosts, showOfficialPosts, showUserPosts);
		dialog.show(getChildFragmentManager(), "");
	}

	/**
	 * Note the argument order: user, official, mine. NewsfeedFilterDialog.newInstance takes them
	 * as mine, official, user.
	 */
	public void applyFilters(boolean showUserPosts, boolean showOfficialPosts,
								  boolean showMyPosts) {
		this.showUserPosts = showUserPosts;
		this.showMyPosts = showMyPosts;
		this.showOfficialPosts = showOfficialPosts;
		needsRefresh = true;
		// View.setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		int sdkInt = Build.VERSION.SDK_INT;
		// All three on means no filtering, and the button returns to its plain look. Any flag off
		// marks filters as active and gives the button the brand-filled look with white text.
		if(showUserPosts && showMyPosts && showOfficialPosts){
			filtersActive = false;
			if (sdkInt < 16) {
				filterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.apptheme_button));
			} else {
				filterButton.setBackground(getResources().getDrawable(R.drawable.apptheme_button));
			}
			filterButton.setTextColor(getResources().getColor(R.color.color_brand));
		} else {
			filtersActive = true;
			if (sdkInt < 16) {
				filterButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.apptheme_button_brand_color_filter_button));
			} else {
				filterButton.setBackground(getResources().getDrawable(R.drawable.apptheme_button_brand_color_filter_button));
			}
			filterButton.setTextColor(getResources().getColor(R.color.white));
		}
		// Nulling the adapter makes showFeed build a new list from the reply. The search text is
		// sent as "", so applying filters drops any running search from the request.
		timelineAdapter = null;
		fetchFeed(true, "");
	}

	/**
	 * Always a full reload: the time markers and since id are empty. Unlike loadFeed, it ignores
	 * needsRefresh and takes the search text as an argument.
	 */
	public void fetchFeed(boolean showProgress, final String query){
		try {
			// A page of the list being replaced must not be appended to the new one.
			if (loadMoreTask != null && loadMoreTask.cancel(false))
				progressHolder.setVisibility(View.GONE);
			// Offline: shows the message and a toast. The one-second timer then stops the swipe
			// spinner, because no reply will arrive to stop it.
			if (!AppUtils.isNetworkConnected(getActivity())) {
				emptyView.setText(getResources().getString(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK));
				listView.setEmptyView(emptyView);
				AppUtils.showToast(getActivity(), AppConstants.noConnectionMessage);
				CountDownTimer countDownTimer;
				countDownTimer = new CountDownTimer(1000, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						refreshLayout.setRefreshing(false);
					}
				};
				countDownTimer.start();
			} else {
				String city = AppPreferences.getString(getActivity(), "profileCity", "");
				// The city centre from CityViewHelper replaces location when present. When it is
				// null, the previous location value, if any, is used.
				TRF_LATLNG latlng = CityViewHelper.getCityCenter(getActivity());
				if (latlng != null) {
					location = latlng.toLatLng();
				}
				if (location != null) {
					// A city change empties the current list first. On the first call lastCity is
					// null, so any city counts as changed, but the list is only cleared once an
					// adapter exists.
					if(!(city.equals(lastCity)) && timelineAdapter != null){
						timelines.clear();
						timelineAdapter.clear();
						timelineAdapter.notifyDataSetChanged();
						timelineAdapter.setNotifyOnChange(true);
					}
					final Filters filter = new Filters();
					filter.my_posts = showMyPosts;
					filter.garrerel_posts = showOfficialPosts;
					filter.user_posts = showUserPosts;
					final Search search = new Search();
					search.query = query;
					TimelineAddParams addparams = new TimelineAddParams();
					addparams.FirstPostedOn = "";
					addparams.LastPostedOn = "";
					addparams.Filters = filter;
					addparams.Search = search;

					Gson gson = new Gson();
					final String params = gson.toJson(addparams);

					NewsFeedRequest request = buildRequest(Double.toString(location.latitude),
								Double.toString(location.longitude), "", city, "", params);
					sendRequest(getActivity(), this, request, this, showProgress);
					// Recorded after sending, so the next call compares against the city that was
					// just requested.
					lastCity = city;
				} else {
					emptyView.setText("Please go to settings and enable location sharing to view your News Feed.");
					listView.setEmptyView(emptyView);
					// Without a location no request is sent. timelines is pointed at a new empty
					// list and the adapter is cleared.
					if(timelineAdapter != null){
						timelines = new ArrayList<TRFSocialTimeline>();
						timelineAdapter.clear();
					}
					CountDownTimer countDownTimer2 = new CountDownTimer(1000, 1000) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							refreshLayout.setRefreshing(false);
						}
					};
					countDownTimer2.start();
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Reports one screen-launch event with the user type and location status, and keeps both
	 * values in fields.
	 */
	private void logScreenLaunch() {
		System.out.println("NewsFeed Screen Launched");
		userType = AppUtils.getUserTypeLabel(getActivity());
		userLocation = AppUtils.getLocationStatus(getActivity());
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("Screen Type", "Newsfeed");
		paramMap.put("Location", userLocation);
		paramMap.put("user-type", userType);
		AnalyticsHelper.trackEventWithData("Screen Launched", paramMap);
	}

	/**
	 * Public entry that forces a reload whatever state the last response left behind.
	 */
	public void refreshFeedNoCache(final boolean showProgress) {
		needsRefresh = true;
		Logger.debug("refreshTimeline", "on refresh");
		loadFeed(showProgress);
	}
	/**
	 * Incremental refresh. With an existing list it asks for posts newer than the newest real
	 * post. Example: timelines [P(id -1, t3), X(id 42, t2), Y(id 40, t1)] first gives sinceId
	 * "-1", lastPostedOn t3 and lastUnpinnedPostedOn t1. Because the first id is "-1", the loop
	 * skips P and stops at X. The request then carries sinceId 42, FirstPostedOn t2, LastPostedOn
	 * t1 and the marker "LATEST". If every id is "-1", the loop ends on the last entry and its
	 * "-1".
	 */
	public void loadFeed(boolean visible) {
		try {
			if (!needsRefresh || getActivity() == null) {
				return;
			}
			// A new list load makes the next end-of-list scroll count again.
			scrollMark = 0;
			if (!AppUtils.isNetworkConnected(getActivity())) {
				emptyView.setText(getResources().getString(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK));
				listView.setEmptyView(emptyView);
				AppUtils.showToast(getActivity(), AppConstants.noConnectionMessage);
				CountDownTimer countDownTimer;
				countDownTimer = new CountDownTimer(1000, 1000) {
					public void onTick(long millisUntilFinished) {
					}

					public void onFinish() {
						refreshLayout.setRefreshing(false);
					}
				};
				countDownTimer.start();
				return;
			} else {
				String firstPostedOn;
				String sinceId;
				String lastPostedOn;
				String lastUnpinnedPostedOn;

				String city = AppPreferences.getString(getActivity() , "profileCity" , "");
				TRF_LATLNG latlng = CityViewHelper.getCityCenter(getActivity());
				if(latlng != null){
					location = latlng.toLatLng();
				}

				if (location != null) {
					sinceId = "";
					firstPostedOn = "";
					lastPostedOn = "";
					lastUnpinnedPostedOn = "";
					// Without a list, or without an adapter, all markers stay empty and the server
					// is asked for a full feed.
					if (timelines != null && timelines.size() > 0 && timelineAdapter != null) {
						firstPostedOn = "LATEST";
						sinceId = timelines.get(0).getSourceUpdateId();
						lastPostedOn = timelines.get(0).getPostedOn();
						lastUnpinnedPostedOn = timelines.get(timelines.size()-1).getPostedOn();
						if(timelines.get(0).getSourceUpdateId().equalsIgnoreCase("-1")){
							for (int i = 0; i < timelines.size(); i ++) { // Find the first element with a real update id
								sinceId = timelines.get(i).getSourceUpdateId();
								lastPostedOn = timelines.get(i).getPostedOn();
								if(!sinceId.equalsIgnoreCase("-1")){
									break;
								}
							}
							System.out.println("FirstPostedOn is : " + lastPostedOn + ", LastPostedOn : " + lastUnpinnedPostedOn);
						}
					}
					// A city change wipes both the list and the markers just computed, so the
					// request becomes a full load for the new city.
					if(!(city.equals(lastCity)) && timelineAdapter != null){
						timelines.clear();
						timelineAdapter.clear();
						timelineAdapter.notifyDataSetChanged();
						timelineAdapter.setNotifyOnChange(true);
						sinceId = "";
						firstPostedOn = "";
						lastPostedOn = "";
						lastUnpinnedPostedOn = "";
					}
					final Filters filter = new Filters();
					filter.my_posts = showMyPosts;
					filter.garrerel_posts = showOfficialPosts;
					filter.user_posts = showUserPosts;
					final Search search = new Search();
					search.query = searchQuery;
					TimelineAddParams addparams = new TimelineAddParams();
					// FirstPostedOn carries the time of the newest real post, and LastPostedOn the
					// time of the oldest entry in the list.
					addparams.FirstPostedOn = lastPostedOn;
					addparams.LastPostedOn = lastUnpinnedPostedOn;
					addparams.Filters = filter;
					addparams.Search = search;

					Gson gson = new Gson();
					final String params = gson.toJson(addparams);

					NewsFeedRequest request = buildRequest(Double.toString(location.latitude), Double.toString(location.longitude), sinceId, city, firstPostedOn, params);
					sendRequest(getActivity(), this, request, this, visible);

					lastCity = city;
				} else {
					emptyView.setText("Please go to settings and enable location sharing to view your News Feed.");
					listView.setEmptyView(emptyView);
					if(timelineAdapter !=null){
						timelines = new ArrayList<TRFSocialTimeline>();
						timelineAdapter.clear();
					}
					CountDownTimer countDownTimer2 = new CountDownTimer(1000, 1000) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							refreshLayout.setRefreshing(false);
						}
					};
					countDownTimer2.start();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Plain pass-through that keeps the argument order in one place.
	 */
	private NewsFeedRequest buildRequest(String latitude, String longitude,
                                         String sinceId, String location, String firstPostedOn, String params) {
		return new NewsFeedRequest(latitude, longitude, sinceId, location, firstPostedOn, params);
	}

    private VolleyWSInvokerSingleton volleyInvoker;

    /**
     * Sends one feed request and makes it the only live one. Earlier requests tagged "Newsfeed"
     * are cancelled first, so a slow older reply cannot overwrite a newer one. The progress dialog
     * only appears when isVisible is true, while onResponse always calls onRequestEnd.
     */
    public void sendRequest(Context context, IErrorHandler errorHandler,
                            NewsFeedRequest request, INewsFeedResponse responseHandler, boolean isVisible) {

        if(isVisible)
            onRequestStart(ApiEndpoint.NEWSFEED);

        if (null != volleyInvoker && null != volleyInvoker.getRequestQueue()) {
            volleyInvoker.getRequestQueue().cancelAll("Newsfeed");
        }

		volleyInvoker = VolleyWSInvokerSingleton
				.getInstance(context);
		ResponseListener listener = new ResponseListener(ApiEndpoint.NEWSFEED,
				context, responseHandler);

		// The context is cast to BaseActivity, so it has to be one.
		ErrorListener err = new ErrorListener((BaseActivity) context);
		err.setErrHandler(errorHandler);

        NearByTextDataUrl url = new NearByTextDataUrl(request.getDbLatitude(),
                request.getDbLongitude(), request.getStrSinceId(),
                request.getIntNoOfRecords(), request.getStrLocation(),
                request.getStrViewType(),request.getAddparams());
        NewsFeedVolleyWSRequest volleyRequest = new NewsFeedVolleyWSRequest(Request.Method.GET,
                url.getURL(), null, listener, err);

		System.out.println("Timeline Data : " + url.getURL());

        // The tag is set after queuing. Volley's cancelAll compares tags when it runs, so the next
        // sendRequest can still cancel this request.
        volleyInvoker.addToRequestQueue(volleyRequest);

        volleyRequest.setTag("Newsfeed");
    }

	/**
	 * Merges one response into the list. With no adapter the response list becomes the list.
	 * Otherwise placeholders are dropped when new events arrived, deleted ids are removed, edited
	 * posts replace entries with the same id, and new events are put at the top in server order.
	 * Example: list [P(-1), X(5), Y(4)], events [N(7), M(6)], deleted [4], edited [X'(5)] gives
	 * [X], then [X'], then [N, M, X'].
	 */
	public void showFeed(TRFSocialTimelineHolder holder) {
		AppUtils.hideView(suggestionLoader);

		refreshLayout.setRefreshing(false);
		if (holder != null) {
			List<String> deletedIds, holderIds;
			// Check if the response contains any items to be deleted
			List <TRFSocialTimeline> holderItems = new ArrayList<TRFSocialTimeline>();
			deletedIds = new ArrayList<String>();
			holderIds = new ArrayList<String>();
			if (holder.deletedList != null) {
				deletedIds = holder.deletedList;
			}
			if (holder.editedList != null) {
				holderItems = holder.editedList;
				for(int i=0;i<holderItems.size();i++){
					holderIds.add(holderItems.get(i).getSourceUpdateId());
				}
			}
				if (timelineAdapter == null) {
					// The new ArrayList is replaced at once, so timelines refers to the holder's
					// own eventList.
					timelines = new ArrayList<TRFSocialTimeline>();
					timelines = holder.eventList;
					timelineAdapter = new SocialTimelineAdapter(getActivity(),
							R.layout.list_item_interactive_timeline, timelines);
					listView.setAdapter(timelineAdapter);
				} else {
					if (timelines != null) {
						Iterator<TRFSocialTimeline> iter = timelines.iterator();
				
						while (iter.hasNext()){
							TRFSocialTimeline current = iter.next();
							// Placeholders are only removed when the response brings at least one
							// new event. An empty response keeps them. holder.eventList must be
							// non-null on this path.
							if(holder.eventList.size() != 0 && current.getSourceUpdateId()
									.equalsIgnoreCase("-1")){
								iter.remove();
							} 
							else if(holder.deletedList != null && deletedIds.contains(current.getSourceUpdateId())){
								iter.remove();
							}
						}
						if(holder.editedList != null){
							for(int i=0;i < timelines.size();i++){
								// Edits are matched by exact id through holderIds, whose positions
								// line up with holderItems.
								int index = holderIds.indexOf(timelines.get(i).getSourceUpdateId());
								if(index != -1){
									timelines.set(i, holderItems.get(index));
								}
							}
						}
						// Walking backwards while inserting at 0 keeps the server's order. Events
						// [N, M] insert M, then N, giving N above M.
						for (int intLocalInt = holder.eventList.size() - 1; intLocalInt >= 0; intLocalInt--) {
							timelines.add(0, holder.eventList.get(intLocalInt));
						}
					}
				}
			// The empty message is set before the adapter goes back on, so an empty list shows the
			// no-results text.
			if(timelineAdapter.isEmpty()){
				listView.setAdapter(null);
				emptyView.setText("Sorry, we are unable to get any results for your query.");
				listView.setEmptyView(emptyView);
			}
			listView.setAdapter(timelineAdapter);
			needsRefresh = false;
			timelineAdapter.setNotifyOnChange(true);
			timelineAdapter.notifyDataSetChanged();
		} else {
			if (timelines != null && timelines.size() != 0) {
				listView.setAdapter(timelineAdapter);
				timelineAdapter.setNotifyOnChange(true);
				timelineAdapter.notifyDataSetChanged();
			} else {
				emptyView.setText("Ghost-town! Our data has gone missing. Please try again later");
				listView.setEmptyView(emptyView);
			}
		}
	}

	public void shareButtonOnClick(View view) {
		// The view tag must be a TRFTimeLineUpdate; the text shared joins its state, area and
		// update with commas.
		TRFTimeLineUpdate update = (TRFTimeLineUpdate) view.getTag();
		AppUtils.shareText(getActivity(),
				update.getTrafficState() + ", " + update.getArea() + ", " + update.getTextUpdate());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending city from AppUtils starts a city page load, which appendTimelines later uses
		// to replace the list. Without one, every landing screen other than SEARCH only marks the
		// feed stale; the load itself happens the next time loadFeed runs.
		pendingCityId = AppUtils.currentCity;
		GarrerelLocationProvider.refreshLastKnownLocation(getActivity());
		if (pendingCityId != null) {
			loadMoreFrom(pendingCityId);
		} else {
			String defaultLanding = AppPreferences.getString(getActivity(), "landingScreen", FeedType.SEARCH.toString());
			if(!defaultLanding.equals(FeedType.SEARCH.toString()))
				needsRefresh = true;
		}
		checkCityChange();
		updateCityViews();
		// isActive is set only in onActivityCreated and cleared in onPause, so this clears the box
		// only on the first resume after creation. setText notifies the watcher, which runs
		// onTextChanged and reloads the unfiltered feed.
		if(isActive)
			searchBox.setText("");
	}

	/**
	 * Both stored ids are parsed as int, defaulting to "-1", so a non-numeric value throws here.
	 * currentLocation must be set. Nothing happens once a banner was dismissed (isShown true). A
	 * change between the stored previous and current city triggers one reload, and refreshTimeLine
	 * keeps it from repeating. If the previous and current locations map to different supported
	 * cities, the change-city dialog opens, and previousLocation moves to the current one so that
	 * the same move does not prompt again.
	 */
	public void checkCityChange() {
		String prevCityText = AppPreferences.getString(getActivity(), "prevprofileCityId", "-1");
		String currCityText = AppPreferences.getString(getActivity(), "profileCityId", "-1");

		int cityId = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.currentLocation.latlng);

		int prevCityId = Integer.parseInt(prevCityText);
		int currCityId = Integer.parseInt(currCityText);

		if (!TRF_IS_SUPPORTED.isShown) {
			if (prevCityId != currCityId && !TRF_IS_SUPPORTED.refreshTimeLine) {
				refreshFeedNoCache(true);
				TRF_IS_SUPPORTED.refreshTimeLine = true;
			}
			if (GarrerelLocationProvider.previousLocation != null) {
				int prevLocationSupport = TRF_IS_SUPPORTED.checkIfSupported(GarrerelLocationProvider.previousLocation.latlng);
				if (prevLocationSupport != -1 && cityId != -1) {
					if (prevLocationSupport != cityId) {
						FragmentManager fm = getChildFragmentManager();
						ChangeCityFragment dialogFragment = ChangeCityFragment.newInstance((BaseActivity) getActivity(), cityId);
						dialogFragment.show(fm, currCityText);
						GarrerelLocationProvider.previousLocation = GarrerelLocationProvider.currentLocation;
					}
				}
			}
		}

	}

	/**
	 * Picks at most one banner from the state CityViewHelper resolves and hides the others. Each
	 * banner comes from a ViewStub that inflates once. After that the stub leaves the hierarchy,
	 * its lookup returns null, and the view already held in the field is reused. Once any banner
	 * is dismissed, isShown stays true and every banner stays hidden.
	 */
	public void updateCityViews() {

		if (!TRF_IS_SUPPORTED.isShown) {
			ViewState state = CityViewHelper.resolveCityState(getActivity());

			switch (state) {
				case CITY_CHANGE_VIEW:
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.GONE);
					}
					if (locationView != null) {
						locationView.setVisibility(View.GONE);
					}
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.VISIBLE);
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.timeline_fragement_stub);
						if (stub != null) {
							stub.setLayoutResource(R.layout.citychange_frag);
							cityChangeView = stub.inflate();
						}
					} else {
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.timeline_fragement_stub);
						stub.setLayoutResource(R.layout.citychange_frag);
						cityChangeView = stub.inflate();
					}
					String headerMessage = CityViewHelper.getCityViewMessage(state, getActivity());
					String subTextMessage = CityViewHelper.getCityChangeMessage(state, getActivity());
					TextView headerView = (TextView) cityChangeView.findViewById(R.id.headerTextChangeCity);
					TextView subText = (TextView) cityChangeView.findViewById(R.id.subtextChangecity);
					headerView.setText(headerMessage);
					subText.setText(subTextMessage);
					Button cancel = (Button) cityChangeView.findViewById(R.id.nothanks);
					// Dismissing sets isShown, which hides all banners on later calls and stops
					// checkCityChange from acting.
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cityChangeView.setVisibility(View.GONE);
							TRF_IS_SUPPORTED.isShown = true;
						}
					});
					Button changeNow = (Button) cityChangeView.findViewById(R.id.changenow);
					// Saves the new city as the profile and asks the activity, which must be a
					// TRFDrawerMainActivity, to refresh its city name. lastCity is blanked so
					// loadFeed sees a city change, clears the list and does a full reload.
					changeNow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TRF_IS_SUPPORTED.refreshTimeLine = false;
							TRF_IS_SUPPORTED.isShown = false;
							CityViewHelper.saveCityProfile(getActivity());
							((TRFDrawerMainActivity) getActivity()).refreshCityName();
							lastCity = "";
							refreshFeedNoCache(true);
							cityChangeView.setVisibility(View.GONE);
						}
					});
					break;
				case LOCATION_VIEW:
					if (locationView != null) {
						locationView.setVisibility(View.VISIBLE);
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.loc_frag_stub);
						if (stub != null) {
							stub.setLayoutResource(R.layout.locsettingsfragment);
							locationView = stub.inflate();
						}
					} else {
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.loc_frag_stub);
						stub.setLayoutResource(R.layout.locsettingsfragment);
						locationView = stub.inflate();
					}
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.GONE);
					}
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.GONE);
					}
					headerMessage = CityViewHelper.getCityViewMessage(state, getActivity());
					headerView = (TextView) locationView.findViewById(R.id.headerTextChangeCity);
					headerView.setText(headerMessage);
					Button cancelbtn = (Button) locationView.findViewById(R.id.cancel);
					cancelbtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							locationView.setVisibility(View.GONE);
							TRF_IS_SUPPORTED.isShown = true;
						}
					});
					Button gotoSettings = (Button) locationView.findViewById(R.id.gotosetting);
					gotoSettings.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Opens the system location source settings; nothing is reset here.
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					});
					break;
				case UNSUPPORTED_CITY_VIEW:
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.GONE);
					}
					if (locationView != null) {
						locationView.setVisibility(View.GONE);
					}
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.VISIBLE);
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.unsupport_frag_stub);
						if (stub != null) {
							stub.setLayoutResource(R.layout.unsupportedcity_frag);
							unsupportedView = stub.inflate();
						}
					} else {
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.unsupport_frag_stub);
						stub.setLayoutResource(R.layout.unsupportedcity_frag);
						unsupportedView = stub.inflate();
					}
					headerMessage = CityViewHelper.getCityViewMessage(state, getActivity());
					headerView = (TextView) unsupportedView.findViewById(R.id.headerTextChangeCity);
					headerView.setText(headerMessage);
					ImageButton dismissBtn = (ImageButton) unsupportedView.findViewById(R.id.dismiss);
					dismissBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							unsupportedView.setVisibility(View.GONE);
							TRF_IS_SUPPORTED.isShown = true;
						}
					});
					break;
				case UNSUPPORTED_REGION_VIEW:
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.GONE);
					}
					if (locationView != null) {
						locationView.setVisibility(View.GONE);
					}
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.VISIBLE);
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.unsupport_frag_stub);
						if (stub != null) {
							stub.setLayoutResource(R.layout.unsupportedcity_frag);
							unsupportedView = stub.inflate();
						}
					} else {
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.unsupport_frag_stub);
						stub.setLayoutResource(R.layout.unsupportedcity_frag);
						unsupportedView = stub.inflate();
					}
					// This state starts a forced reload each time it is shown, before the header
					// text is filled in.
					refreshFeedNoCache(true);
					headerMessage = CityViewHelper.getCityViewMessage(state, getActivity());
					headerView = (TextView) unsupportedView.findViewById(R.id.headerTextChangeCity);
					headerView.setText(headerMessage);
					dismissBtn = (ImageButton) unsupportedView.findViewById(R.id.dismiss);
					dismissBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							unsupportedView.setVisibility(View.GONE);
							TRF_IS_SUPPORTED.isShown = true;
						}
					});
					break;
				case CHANGE_CITY_UNSUPPORT_VIEW:
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.GONE);
					}
					if (locationView != null) {
						locationView.setVisibility(View.GONE);
					}
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.VISIBLE);
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.timeline_fragement_stub);
						if (stub != null) {
							stub.setLayoutResource(R.layout.citychange_frag);
							cityChangeView = stub.inflate();
						}
					} else {
						ViewStub stub = (ViewStub) rootView.findViewById(R.id.timeline_fragement_stub);
						stub.setLayoutResource(R.layout.citychange_frag);
						cityChangeView = stub.inflate();
					}
					refreshFeedNoCache(true);
					headerMessage = CityViewHelper.getCityViewMessage(state, getActivity());
					subTextMessage = CityViewHelper.getCityChangeMessage(state, getActivity());
					headerView = (TextView) cityChangeView.findViewById(R.id.headerTextChangeCity);
					subText = (TextView) cityChangeView.findViewById(R.id.subtextChangecity);
					headerView.setText(headerMessage);
					subText.setText(subTextMessage);
					cancel = (Button) cityChangeView.findViewById(R.id.nothanks);
					cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cityChangeView.setVisibility(View.GONE);
							TRF_IS_SUPPORTED.isShown = true;
						}
					});
					changeNow = (Button) cityChangeView.findViewById(R.id.changenow);
					// In this state "change now" saves the city but neither resets lastCity nor
					// reloads here; the reload was started when the banner appeared.
					changeNow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TRF_IS_SUPPORTED.refreshTimeLine = false;
							TRF_IS_SUPPORTED.isShown = false;
							CityViewHelper.saveCityProfile(getActivity());
							((TRFDrawerMainActivity) getActivity()).refreshCityName();
							cityChangeView.setVisibility(View.GONE);
						}
					});
					break;
				// NO_VIEW hides whatever banner was inflated before.
				case NO_VIEW:
					if (unsupportedView != null) {
						unsupportedView.setVisibility(View.GONE);
					}
					if (locationView != null) {
						locationView.setVisibility(View.GONE);
					}
					if (cityChangeView != null) {
						cityChangeView.setVisibility(View.GONE);
					}
					break;
			}
		} else {
			if (unsupportedView != null) {
				unsupportedView.setVisibility(View.GONE);
			}
			if (locationView != null) {
				locationView.setVisibility(View.GONE);
			}
			if (cityChangeView != null) {
				cityChangeView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * List length at which the last page load started. 0 lets the next end-of-list scroll trigger
	 * a load, and loadFeed, swipe refresh and cancel-search reset it.
	 */
	int scrollMark;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

        final int lastItem = firstVisibleItem + visibleItemCount;
        // Fires once per list length when the last row becomes visible. With first=15, visible=5,
        // total=20, lastItem is 20 and it loads. `scrollMark` then holds 20, so further scroll
        // events at that length do nothing until rows are added or the mark is reset. While a
        // search or filter awaits its answer the list has no adapter, and no page starts.
        if(lastItem == totalItemCount && null != timelines && timelines.size() != 0 && null != timelineAdapter && scrollMark != lastItem){
			Logger.error("Last", "Last");
        	scrollMark = lastItem;
			// The progress row fades in here and is faded out by appendTimelines.
			final Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.fade_in);
			myFadeInAnimation.setDuration(500);
			progressHolder.setAnimation(myFadeInAnimation);
			progressHolder.setVisibility(View.VISIBLE);
			loadMore();
        }

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Asks for the page after the last item: the since id is the last entry's id, FirstPostedOn is
	 * the first entry's time and LastPostedOn the last entry's. Example: [N(t9), ..., Z(id 12,
	 * t1)] sends since id 12 with t9 and t1. The list must be non-empty, which onScroll checks,
	 * and location must already be set.
	 */
	public void loadMore() {
		if (null != timelines) {
			TRFSocialTimeline last = timelines.get(timelines.size() - 1);
			final String firstPostedOn = timelines.get(0).getPostedOn();
			final String lastPostedOn = timelines.get(timelines.size()-1).getPostedOn() ;

			final Filters filter = new Filters();
			filter.my_posts = showMyPosts;
			filter.garrerel_posts = showOfficialPosts;
			filter.user_posts = showUserPosts;
			final Search search = new Search();
			search.query = searchQuery;
			TimelineAddParams addparams = new TimelineAddParams();
			addparams.FirstPostedOn = firstPostedOn;
			addparams.LastPostedOn = lastPostedOn;
			addparams.Filters = filter;
			addparams.Search = search;

			Gson gson = new Gson();
			String params = gson.toJson(addparams);

			Logger.error("TAG SCROLL", last.toString());
			loadMoreTask = new LoadMoreAsync(getActivity(), false);
			loadMoreTask.execute(Double.toString(location.latitude), Double.toString(location.longitude),
					last.getSourceUpdateId(), AppPreferences.getString(
							getActivity(), "profileCity", ""), "", params);
		}
	}

	/**
	 * Loads the given city from the device's current location, replacing the location field, with
	 * empty markers and no filter payload. It only runs while the fragment is attached.
	 */
	public void loadMoreFrom(final String city) {
                if (isAdded()) {
                    location = GarrerelLocationProvider.currentLocation.toLatLng();
                    loadMoreTask = new LoadMoreAsync(getActivity(), true);
                    loadMoreTask.execute(Double.toString(location.latitude), Double.toString(location.longitude),
                            "", city, "", "");
                }
	}

	/**
	 * Receives a page. When a city change is pending, the views are set up again, the page becomes
	 * the whole list with a new adapter, and AppUtils.socialTimeline is cleared. Otherwise the
	 * page is appended to the existing list, which needs timelines and timelineAdapter to be
	 * non-null. A null page leaves the list unchanged, though a pending city is still cleared.
	 */
	public void appendTimelines(ArrayList<TRFSocialTimeline> list) {
		final Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), android.R.anim.fade_out);
		myFadeOutAnimation.setDuration(500);
		progressHolder.setAnimation(myFadeOutAnimation);
		progressHolder.setVisibility(View.GONE);
		if (pendingCityId != null) {
			this.initViews();
			pendingCityId = null;
			TRFSocialTimeline tl = AppUtils.socialTimeline;
			if (list != null) {
				needsRefresh = false;
				timelines = new ArrayList<TRFSocialTimeline>();
				timelines.addAll(list);
				timelineAdapter = new SocialTimelineAdapter(getActivity(),
						R.layout.list_item_interactive_timeline, timelines);
				listView.setAdapter(timelineAdapter);

				timelineAdapter.setNotifyOnChange(true);
				timelineAdapter.notifyDataSetChanged();
				AppUtils.socialTimeline = null;
			}
		} else if (list != null) {
			needsRefresh = false;
			timelines.addAll(list);
			timelineAdapter.setNotifyOnChange(true);
			timelineAdapter.notifyDataSetChanged();
		}
	}

	public void shareSocialButtonOnClick(View view) {
		selectedTimeline = (TRFSocialTimeline) view.getTag();
		Long id = AppPreferences.getLong(getActivity(), "UserId", 0L);
		AppUtils.trackShareTap("Newsfeed Card");
		// Posts by others are shared straight away. The user's own posts, matched by id or by the
		// own-post flag, get the action menu instead.
		if (!(selectedTimeline.getUserID() == id) && !selectedTimeline.isMyOwnPost()) {
			shareReport();
		} else {
			showActionMenu(view);
		}
	}

	/**
	 * Reopens the compose screen with the post and its id, under the same request code 51 as a new
	 * post.
	 */
	private void openComposeReport() {
		Intent intent = new Intent(getActivity(),ComposeReport.class);
		intent.putExtra("StartTag" , 0);
		intent.putExtra("ReportUpdateId" , selectedTimeline.getSourceUpdateId());
		intent.putExtra("ReportUpdateObject" , selectedTimeline);
		startActivityForResult(intent , 51);
	}

	/**
	 * The post leaves the list at once, without waiting for the delete task to finish.
	 */
	private void deleteReport() {
		DeleteReportAsync deletePost = new DeleteReportAsync((BaseActivity) getActivity(), true);
		deletePost.execute(selectedTimeline.getSourceUpdateId());
		timelines.remove(selectedTimeline);
		timelineAdapter.setNotifyOnChange(true);
		timelineAdapter.notifyDataSetChanged();
	}

	@TargetApi(14)
	private void showActionMenu(View view) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		selectedTimeline = (TRFSocialTimeline) view.getTag();
		// Placeholders ("-1") get no menu. A user with no display name gets the owner menu only
		// for posts flagged as their own. A named user also gets it when the stored non-zero id
		// equals the post's user id.
		if(!selectedTimeline.getSourceUpdateId().equals("-1")){
			popup.setOnMenuItemClickListener(this);
			if(AppUtils.getUserDisplayName(getActivity()) == null || AppUtils.getUserDisplayName(getActivity()).equalsIgnoreCase("")){
			if(selectedTimeline.isMyOwnPost()) {
				popup.inflate(R.menu.user_actions);
			} else {
				popup.inflate(R.menu.actions);
			}
			} else {
				userId = AppPreferences.getLong(getActivity(), "UserId", 0L);
			if(selectedTimeline.isMyOwnPost() || (userId != 0 && userId == selectedTimeline.getUserID())) {
				popup.inflate(R.menu.user_actions);
			} else {
				popup.inflate(R.menu.actions);
			}
			}

			popup.show();
			// The anchor is the row's fourth ancestor of the tapped view, so this depends on how
			// the item layout is nested; it is tagged with the selected post.
			menuAnchorView = (View)view.getParent().getParent().getParent().getParent();
                        menuAnchorView.setTag(selectedTimeline);
		}
	}

	public void reportLocationOnClick(View view) {
		TRFSocialTimeline update = (TRFSocialTimeline) view.getTag();
		Intent mapIntent = new Intent(getActivity(),
				TRFMapActivity.class);
		String updText = update.getTextUpdate();
		// Update text is taken as "report|place". For "Heavy traffic|Main St" the map gets "Main
		// St". Without a "|" no place extra is sent.
		String[] arr = updText.split("\\|");
		if(arr.length > 0 && arr.length > 1){
			mapIntent.putExtra("TRF_REPORT_LOC", arr[1]);
		}

		Bundle args = new Bundle();
		args.putParcelable("TRF_LAT_LNG", update.loc);
		mapIntent.putExtras(args);
		mapIntent.putExtra("REPORT_TYPE", update.getUpdateType());
		startActivity(mapIntent);
	}

	public void openImageViewer(View view) {
		// The view tag must be the post; its image URL goes to the viewer.
		TRFSocialTimeline update = (TRFSocialTimeline) view.getTag();
		Intent imageIntent = new Intent(getActivity(),
				TRFImageViewerActivity.class);
		imageIntent.putExtra("TIMELINE_IMGURL", update.getImgUrl());
		startActivity(imageIntent);
	}

    /**
     * Cleared in onPause and only set in onActivityCreated; onResume uses it to clear the search
     * box.
     */
    boolean isActive = false;

    @Override
    public void onPause() {
        isActive = false;
        // Hides the keyboard before the fragment leaves the screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        super.onPause();
    }

    @Override
	public void onClick(View view) {
		if (view != null) {
			// Every id goes to the default branch and opens a new compose screen with code 51.
			switch (view.getId()) {
				default:
                    Intent intent = new Intent(getActivity(),ComposeReport.class);
                    intent.putExtra("StartTag" , 0);
                    startActivityForResult(intent , 51);
					break;
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean result = true;
        switch (item.getItemId()) {
	        case R.id.sharemenu:
	        	shareReport();
                break;
	        case R.id.edit:
	        	openComposeReport();
	        	break;
	        case R.id.delete:
	        	deleteReport();
	        	break;
	        // Unknown items return false so the menu can pass them on.
	        default:
	        	result = false;
                break;
        }
        return result;
	}

	private void shareReport() {
		// Builds the share text from the selected post. The names and codes arrays are read in
		// parallel by position, so they need the same length. Example: update type 3 becomes "3",
		// and if it sits at index 2 the message starts with name 2 followed by "@" and the place.
		// The plain form is used when the place is blank or the code is absent. The id has every
		// literal ".0" removed, so "123.0" becomes "123" in the post link.
		if (selectedTimeline != null) {
			// Fetch report types and report types codes from string array-resources
			ArrayList<String> reportTypes = new ArrayList<String>();
			String reportLocation = "";
			TypedArray typeArray = getResources().obtainTypedArray(R.array.report_type_name_ids);
			ArrayList<String> arraycode = new ArrayList<String>();
			TypedArray typecode = getResources().obtainTypedArray(R.array.report_type_codes);

			for (int j=0; j<typeArray.length(); j++) {
				reportTypes.add(typeArray.getString(j));
				arraycode.add(typecode.getString(j));
			}
			// TypedArrays have to be recycled once read.
			typeArray.recycle();
			typecode.recycle();
			TRFSocialTimeline post = selectedTimeline;
			// Fetch location information
			String locString = post.getTextUpdate();
			String[] arr = locString.split("\\|");
			if(arr.length > 0){
				locString = arr[0];
				if(arr.length > 1){
					reportLocation = arr[1];
				}
			}
			String postLink = "http://www.newsfeed.example/timeline/status/"+post.getSourceUpdateId().replace(".0", "")+"/replies/true";
			int index = arraycode.indexOf(Integer.valueOf(post.getUpdateType()).toString());
			if(reportLocation.trim().isEmpty() || index == -1)
				AppUtils.shareToSocialAppsPlain(getActivity(), post.getUsername() + ": " 
						+ locString +", "+ post.getTime() +" , Information provided by " + postLink );
			else{
				String msg = reportTypes.get(index) + " @" + reportLocation;
				AppUtils.shareToSocialAppsPlain(getActivity(), post.getUsername()
						+ ": " + msg +", "+locString +", "+ post.getTime()+" , Information provided by " + postLink );
			}
			System.out.println("Post ID is :" + post.getSourceUpdateId().replace(".0", "")); 
			System.out.println("URL is : " + postLink); 
			System.out.println("Message is : " + post.getUsername() + ": " 
					+ locString +", "+ post.getTime() +" , Information provided by www.newsfeed.example/timeline/status/"
					+ post.getSourceUpdateId().replace(".0", "") +"/replies/true");
		}
	}

	 public void replyButtonOnClick(View view) {
		 try{
		 replyAnchorView = view;
		 TRFSocialTimeline update = (TRFSocialTimeline) view.getTag();
		 // Placeholders cannot be replied to. Request code 61 marks the reply case for the compose
		 // screen.
		 if (!update.getSourceUpdateId().equals("-1")) {
			 Intent reportIntent = new Intent(getActivity(),ComposeReport.class);
			 reportIntent.putExtra("StartTag" , 0);
			 reportIntent.putExtra("ReportUpdateId", update.getSourceUpdateId());
			 reportIntent.putExtra("ReportUpdateObject", update);
			 reportIntent.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");
			 startActivityForResult(reportIntent, 61);// this code is for reply case
		 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }

	 }

	//Call this method to update reply count in list items
	public void updateReplyCount(String replyCount, boolean isShowdetailPage) {
		// Works on the row stored in replyAnchorView by the last item click or reply tap. The post
		// comes from that row's reply button tag. A non-numeric count throws, and the exception is
		// caught and logged.
		try {
			if (null != replyCount) {
				if (replyAnchorView != null) {
					View innerView = replyAnchorView.findViewById(R.id.reply);
					TRFSocialTimeline update = (TRFSocialTimeline) innerView.getTag();
					update.setReplyCount(Integer.parseInt(replyCount));
					timelineAdapter.notifyDataSetChanged();
					if (isShowdetailPage) {
						// The detail screen is started through the activity with code 71, as on
						// item click.
						Intent detailIntent = new Intent(getActivity(), TRFListDetailActivity.class);
						detailIntent.putExtra("TIMELINE_DETAILS", update);
						getActivity().startActivityForResult(detailIntent, 71);
					}
				}
			}
		} catch (Exception ex) {
			Logger.logStackTrace("TimelineFragment", ex);
		}
	}

	public void likeButtonOnClick(View likeView) {
		TRFSocialTimeline update = (TRFSocialTimeline) likeView.getTag();
		// Placeholders cannot be liked. The like is applied locally first, and the server call is
		// queued through the failed-operation store.
		if (!update.getSourceUpdateId().equals("-1")){
			try {
				this.likeView = likeView;
				likeCount = update.getLikesCount();
				userId = AppPreferences.getLong(getActivity(), "UserId", 0L);
				userName = AppPreferences.getString(getActivity(), "userName", "");
				userImageUri = AppPreferences.getString(getActivity(), "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
				// A user name equal to the stored mobile number is swapped for a generic display
				// name.
				String unRegistered = AppPreferences.getString(getActivity(), "MobileNo", "0");
				if (userName.equals(unRegistered)) {
					userName = "A Roadnote User";
				}
				// Without a display name the tap is logged and the user is sent to sign in with
				// code 52. onActivityResult and retryLike then replay the tap through likeView.
				if (AppUtils.getUserDisplayName(getActivity()) == null || AppUtils.getUserDisplayName(getActivity()).equalsIgnoreCase("")) {
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("from", "newsfeed");
					paramMap.put("user-type", "unlogged-user");
					AnalyticsHelper.trackEventWithData("Tap on Useful", paramMap);
					Intent intent = new Intent(getActivity(), TutorialScreenActivity.class);
					intent.putExtra("LoginFromLike", true);
					intent.putExtra(SignInSignUpActivity.requestCodeKey, 52);
					getActivity().startActivityForResult(intent, 52);
				} else {
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("from", "newsfeed");
					paramMap.put("user-type", "logged-user");
					AnalyticsHelper.trackEventWithData("Tap on Useful", paramMap);
					// The selected state of the view decides like or unlike. Example: count 4, not
					// selected, gives 5, adds the user id and selects the view; tapping again
					// gives 4 and removes the id.
					if (!likeView.isSelected()) {
						likeCount++;
						update.setLikesCount(likeCount);
						ArrayList<String> likesListArr = update.getLikesArr();
						if (likesListArr == null) {
							likesListArr = new ArrayList<String>();
						}
						likesListArr.add(Long.toString(userId));
						update.setLikesArr(likesListArr);
						update.setLiked(true);
						timelineAdapter.notifyDataSetChanged();
						likeView.setSelected(true);
						UpdateTimelineActivitiesUrlCreator urlCreator = 	new UpdateTimelineActivitiesUrlCreator();
						String url = urlCreator.getURL();
						String params = urlCreator.setParams("", "", "0", "0", "", "", "", userName, update.getSourceUpdateId(), userImageUri, "like","").toString();
						// Queue the request so it is sent by the pending-operations store
						FailedOperationStore transactionDAO=new FailedOperationStore(getActivity());
						FailedOperation transactionEntity=new FailedOperation();
						transactionEntity.setServerUrl(url);
						transactionEntity.setServerParams(params);
						transactionEntity.setCurrentState("NEW");
						// Stored with state "NEW" so the store's sender picks it up later.
						transactionDAO.insert(transactionEntity);
					} else {
						likeCount--;
						update.setLikesCount(likeCount);
						ArrayList<String> likesListArr = update.getLikesArr();
						if (likesListArr != null) {
							// Removes the id by string value; if it is absent the list is
							// unchanged.
							likesListArr.remove(Long.toString(userId));
							update.setLikesArr(likesListArr);
						}
						update.setLiked(false);
						timelineAdapter.notifyDataSetChanged();
						likeView.setSelected(false);
						// Unlike sends everything in the URL, so the stored params are empty.
						String url = new UnlikeTimelineUpdateUrlCreator(update.getSourceUpdateId(), userName, Long.toString(userId)).getURL();
						FailedOperationStore transactionDAO=new FailedOperationStore(getActivity());
						FailedOperation transactionEntity=new FailedOperation();
						transactionEntity.setServerUrl(url);
						transactionEntity.setServerParams("");
						transactionEntity.setCurrentState("NEW");
						transactionDAO.insert(transactionEntity);
					}
				}
			} catch (Exception ex) {
				Logger.logStackTrace("TimelineFragment", ex);
			}
		}
	}

	/**
	 * Repeats the last like tap, for example after a failed send.
	 */
	public void retryLike() {
		likeButtonOnClick(likeView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results act. Code 52 replays the like that was waiting for sign-in.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 52:
					likeButtonOnClick(likeView);
					break;
				default:
					break;
			}
		}
	}

    //Call this method to update like count in list items
    public void updateLikeCount(String results, boolean liked) {
			// Syncs the post on replyAnchorView's row with the server count. More than local means
			// set the count, add the user id and select likeView. Fewer means set the count and
			// deselect. Equal changes only the liked flag set above. Example: local 4 and results
			// "5" gives 5 and selected. Parse errors and a missing anchor are caught and logged.
			try {
				View innerView = replyAnchorView.findViewById(R.id.reply);
				TRFSocialTimeline postupdate = (TRFSocialTimeline) innerView.getTag();
				likeCount = postupdate.getLikesCount();
				postupdate.setLiked(liked);
			    if (null != results) {
					if (Integer.parseInt(results) > likeCount) {
						postupdate.setLikesCount(Integer.parseInt(results));
						ArrayList<String> likesListArr = postupdate.getLikesArr();
						if (likesListArr == null) {
							likesListArr = new ArrayList<String>();
						}
						likesListArr.add(Long.toString(userId));
						postupdate.setLikesArr(likesListArr);
						timelineAdapter.notifyDataSetChanged();
						likeView.setSelected(true);
					} else if (Integer.parseInt(results) == likeCount){
						ArrayList<String> likesListArr = postupdate.getLikesArr();
						if (likesListArr != null) {
							for (String userid : likesListArr) {
							}
						}
					} else {
						postupdate.setLikesCount(Integer.parseInt(results));
						postupdate.setLikesArr(postupdate.getLikesArr());
						timelineAdapter.notifyDataSetChanged();
						likeView.setSelected(false);
					}
				}
				timelineAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				Logger.logStackTrace("TimelineFragment", ex);
				ex.printStackTrace();
			}
		}

	/**
	 * Both branches call updateCityViews, so any change in location providers refreshes the
	 * banners.
	 */
	private void registerLocationReceiver() {
		   // Refresh the city banners whenever the location providers change
		   locationReceiver = new BroadcastReceiver() {
		     @Override
		     public void onReceive(Context c, Intent i) {
		       LocationManager lm = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
		       boolean gpsActive = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ;
                       if(!gpsActive){
                           updateCityViews();
					} else {
						updateCityViews();
					}
		     }
		   };
		   // Registered on the application context, which outlives the fragment; onDestroyView
		   // removes it.
		   getActivity().getApplicationContext().registerReceiver(locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		 }

	@Override
	public void onDestroyView() {
		// Unregisters once and nulls the field so a second call does nothing.
		if (locationReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
		super.onDestroyView();
	}

	//Remove item from listview using Source update ID
	public void removeTimeline(String reportId) {
		// Removes only the first entry whose id matches, ignoring case. A null id does nothing,
		// and timelines must already exist.
		if(reportId != null){
		for (int i = 0; i < timelines.size(); i++) {
			if (timelines.get(i).getSourceUpdateId().equalsIgnoreCase(reportId)) {
				timelines.remove(i);
				break;
			}
		}
		timelineAdapter.notifyDataSetChanged();
		timelineAdapter.setNotifyOnChange(true);
		}
	}

	//Replace item in listview using Source update ID
	public void replaceTimeline( TRFSocialTimeline newTimeline) {
		// An id of "-1" marks a new local post, which goes to the top. Any other id replaces the
		// entry with the same id, compared case-sensitively; if none matches, the list is
		// unchanged. The list then scrolls to the top on the view's handler, which needs the list
		// to be attached.
		if (null != timelines) {
			if (!newTimeline.getSourceUpdateId().equals("-1")) {
				String updateId = newTimeline.getSourceUpdateId();
				for (int i = 0; i < timelines.size(); i++) {
					if (timelines.get(i).getSourceUpdateId().equals(updateId)) {
						timelines.set(i, newTimeline);
						break;
					}
				}
			} else {
				timelines.add(0, newTimeline);
			}
			timelineAdapter.notifyDataSetChanged();
				listView.getHandler().post(new Runnable() {
					@Override
					public void run() {
						listView.setSelectionAfterHeaderView();
					}
				});
		}
	}

    @Override
    public void onError() {
    }

    @Override
    public void onNetworkError() {
    }

    @Override
    public void onServerError() {
    }

    @Override
    public void onResponse(JSONObject jsonObj) {
        // Closes the dialog even when it was never shown for this request. A null or unparseable
        // reply keeps the current list.
        onRequestEnd(ApiEndpoint.NEWSFEED);
        if(jsonObj != null){
            final NearByTextDataParser parser = new NearByTextDataParser();
            final NewsFeedResponse stories = parser.parseData(jsonObj);
            if(stories != null){
                TRFSocialTimelineHolder holder = new TRFSocialTimelineHolder(stories, getActivity());
                showFeed(holder);
            }
            // Stops the swipe spinner for any non-null reply, after showFeed has run.
            refreshLayout.setRefreshing(false);
        }
    }


	@Override
	public void onResponse2(ResponseHolder responseHolder, ApiEndpoint apiEndpoint) {}

	@Override
	public void onJsonResponse(JSONObject jsonObject, ApiEndpoint apiEndpoint) {}

	/**
	 * The activity has to be a BaseActivity for both progress calls.
	 */
	@Override
	public void onRequestStart(ApiEndpoint apiEndpoint) {
		((BaseActivity) getActivity()).showProgressDialog(getActivity(), false);
	}

	@Override
	public void onRequestEnd(ApiEndpoint apiEndpoint) {
		((BaseActivity) getActivity()).dismissProgressDialog();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try{
			// Three or more characters run a search; fewer restore the full feed. "ab" reloads
			// unfiltered, and "abc" searches "abc". Every keystroke from then on sends a new
			// request, and sendRequest cancels the previous one. Both paths null the adapter so
			// that the reply replaces the list, and both call fetchFeed, which sends no time
			// markers.
			if(s.length() >= 3){
				searching = true;
				searchQuery = s.toString();
				AppUtils.showView(suggestionLoader);
				AppUtils.hideView(filterButton);
				AppUtils.showView(cancelSearchButton);
				filtersActive = true;
                timelineAdapter = null;
				fetchFeed(false , s.toString());
			} else {
				searching = false;
				searchQuery = "";
				AppUtils.hideView(suggestionLoader);
				AppUtils.hideView(cancelSearchButton);
				AppUtils.showView(filterButton);
                needsRefresh = true;
				timelineAdapter = null;
				fetchFeed(false, "");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
