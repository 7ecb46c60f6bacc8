/*
 * Drives a route search screen with a start box and a destination box. The user fills each box
 * from a suggestions screen, can save or remove a saved tag for it, and can swap the two boxes.
 * Each box keeps two pieces of state: its default tag, a TRF_GOOGLE_TEXTBOX holding the tag name,
 * place name, coordinates and place id, and a keyed tag under R.id.TAG_HINT_ID that records which
 * hint it shows, where My Location means an empty box stands for the device position. A pick
 * arrives in onActivityResult, which calls startRouteSearch; that builds a TRF_ROUTE, applyRoute
 * writes it back into both boxes, and requestRouteData hands it to GetRoutedataAsyn together with
 * this fragment. A resolved route reaches onRouteResult, which tells the activity, prepares a
 * planner request and posts a route search; onJsonResponse parses the reply and reportRouteResults
 * logs analytics and passes the routes on, with a progress dialog kept up from request start until
 * the end or an error callback.
 */
package com.evnelia.map;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.evnelia.fragments.custom.SaveTagDialogFragment;
import com.evnelia.fragments.custom.TutorialDialogFragment;
import com.google.android.gms.maps.model.LatLng;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.PendingAction;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.b.AppConstants;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.mapview.PoiSelectionListener;
import com.garrerel.common.nio.aysncTasks.GetRoutedataAsyn;
import com.garrerel.common.nio.aysncTasks.LatLngToAddressAsyn;
import com.garrerel.common.nio.listeners.ErrorListener;
import com.garrerel.common.nio.listeners.IErrorHandler;
import com.garrerel.common.nio.listeners.ResponseListener;
import com.garrerel.common.nio.parser.JsonUtils;
import com.garrerel.common.nio.parser.RidlrPlannerSummaryParser;
import com.garrerel.common.nio.parser.RouteSearchResponseParser;
import com.garrerel.common.nio.urlCreator.RouteSearchUrlCreator;
import com.garrerel.common.nio.webService.RouteSearchWebRequest;
import com.garrerel.common.nio.webService.VolleyWSInvokerSingleton;
import com.garrerel.core.Places;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.RidlrPlannerRequest;
import com.garrerel.core.RidlrPlannerResponse;
import com.garrerel.core.RouteSearchRequest;
import com.garrerel.core.RouteSearchResponse;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TraffLocation;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as click and touch listener for its own views and as PoiSelectionListener for reverse
 * address lookups, since it registers itself as BaseActivity.mapView. It is also the response and
 * error handler for the route search request.
 */
public class SearchRouteFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, PoiSelectionListener, IErrorHandler, ResponseListener2, Serializable
{

	/**
	 * Inflated layout. It stays null if inflation throws, and initViews then fails inside its own
	 * catch, leaving every view field null.
	 */
	public View rootView;
	/**
	 * Intent extra key with two uses: it sends the current box text to SuggestionsActivity and
	 * reads the chosen TRF_GOOGLE_TEXTBOX back from the result.
	 */
	public static String areaNameExtra = "areaName";
	public EditText fromEditText;
	public EditText toEditText;
	public static int routeFromRequestCode, routeToRequestCode;
	public ImageButton sourceTagButton, destinationTagButton;
	private SaveTagDialogFragment locationDialog;
	ImageButton reverseButton;
	/**
	 * Text most recently handed to the save-tag dialog.
	 */
	private String lastQuery;
	/**
	 * Name of the last place reported through onPoiSelected.
	 */
	private String lastPoiName;
	/**
	 * Millisecond timestamps from Date.getTime(). The tap and select pairs feed
	 * logSuggestionSelectionTime, and routeSearchStartTime with routeResponseTime give the
	 * route-timing value.
	 */
	private long routeSearchStartTime, sourceTapTime, destinationTapTime, routeResponseTime, sourceSelectTime, destinationSelectTime;
	TRFDrawerMainActivity activity;
	/**
	 * Hint text and hint-key value that mark a box as standing for the current location. Some
	 * checks compare it exactly, others case-insensitively, and some use the literal "My
	 * Location", so all of these must stay equal.
	 */
	public static String myLocationLabel = "My Location";
	/**
	 * Set once setGooglePlaceTag has put a saved tag name into the start box for the current
	 * position. While it is true, initViews and onResume leave the start box as it is.
	 */
	public boolean myLocationTagged = false;
	/**
	 * Shared analytics map. applyRoute replaces it with the caller's map, the suggestion handlers
	 * add "from", and reportRouteResults adds the result fields before logging.
	 */
	private HashMap<String, Object> analyticsParams;
	/**
	 * Kept so the next sendRouteSearchRequest can cancel requests still queued under the ROUTE
	 * tag.
	 */
	private VolleyWSInvokerSingleton requestInvoker;
	RelativeLayout searchLayout;
	/**
	 * Set by buildPlannerRequest for the latest route and passed to the activity with the route
	 * list. It keeps its previous value when the show_ridlr_card preference is off.
	 */
	private RidlrPlannerRequest plannerRequest;
	private boolean hasSelectedResult;
	/**
	 * Cleared when a suggestion is picked, so the onResume that follows the result does not open
	 * the tutorial again. onRouteResult sets it back to true.
	 */
	private boolean showTutorial = true;

	/**
	 * Public no-argument constructor, which Android needs to recreate the fragment.
	 */
	public SearchRouteFragment()
	{
		super();
	}

	/**
	 * Inflates the layout and wires the views. An InflateException is only printed, so rootView
	 * can be null on return.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			rootView = inflater.inflate(R.layout.search_route_frag, container, false);

		}
		catch (InflateException e)
		{
			e.printStackTrace();
		}

		// Runs before onActivityCreated, so the activity field is still null here; the code
		// reached from initViews goes through getActivity() instead.
		initViews();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Cached host. The route callbacks and the toasts use this field, so they depend on the
		// host being a TRFDrawerMainActivity and on onActivityCreated having run.
		activity = (TRFDrawerMainActivity) getActivity();
	}

	/**
	 * Takes the address found for a position. If a saved tag exists for it and the start box shows
	 * the My Location hint, the box shows the tag name with a filled star and myLocationTagged is
	 * set. Example: address "12 Park Road" saved as "Home" puts "Home" in the start box.
	 */
	private void setGooglePlaceTag(String googleName)
	{

		if (getActivity() != null)
		{
			if (googleName != null && !googleName.equals(""))
			{
				TagRecord mtagr = new TagRecord();
				mtagr.setLocationName(googleName);
				TagStore dataStore = new TagStore(getActivity());
				dataStore.open();
				// An empty getName2() on the returned record is how the code below tells that no
				// saved tag matches.
				mtagr = dataStore.resolveTagName(mtagr);
				TRF_GOOGLE_TEXTBOX trf_google_textbox = new TRF_GOOGLE_TEXTBOX();
				trf_google_textbox.tag = mtagr.getName2();
				trf_google_textbox.googleName = googleName;
				dataStore.close();
				// Only the start box is filled here, and only while its hint is My Location, so a
				// start place the user chose is left alone.
				if (!trf_google_textbox.tag.equals("") && fromEditText.getHint().equals(myLocationLabel))
				{
					sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
					fromEditText.setTag(trf_google_textbox);
					fromEditText.setText(trf_google_textbox.tag);
					myLocationTagged = true;
				}
			}
		}
	}

	public void initViews()
	{
		try
		{
			searchLayout = (RelativeLayout) rootView.findViewById(R.id.search_frag);

			fromEditText = (EditText) rootView.findViewById(R.id.from_editbox);
			fromEditText.setOnClickListener(this);

			toEditText = (EditText) rootView.findViewById(R.id.to_editbox);
			toEditText.setOnClickListener(this);
			reverseButton = (ImageButton) rootView.findViewById(R.id.reverse_button);
			sourceTagButton = (ImageButton) rootView.findViewById(R.id.tag_source);
			sourceTagButton.setOnClickListener(this);
			destinationTagButton = (ImageButton) rootView.findViewById(R.id.tag_destination);
			destinationTagButton.setOnClickListener(this);
			// A fresh map is made each time the views are built.
			analyticsParams = new HashMap<String, Object>();
			// With a fresh fix, the start box defaults to My Location and a reverse lookup of the
			// position starts. Without one, it falls back to the Starting Point hint.
			if (GarrerelLocationProvider.isLocationFresh())
			{
				// LatLngToAddressAsyn is an AsyncTask, so its result arrives after this method
				// returns and cannot have set myLocationTagged by the check below.
				lookupCurrentLocationAddress();
				if (!myLocationTagged)
				{
					setHintFor(myLocationLabel, fromEditText);
					// The keyed tag records which hint is showing, and most checks in this class
					// read it rather than the hint text.
					fromEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
					applyTagAction(TagAction.UNTAG, fromEditText, sourceTagButton);
					sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
					// The default tag is cleared, so an empty box with this hint key means the
					// current location.
					fromEditText.setTag(null);
					myLocationTagged = false;
				}
			}
			else
			{
				setHintFor("Starting Point", fromEditText);
				fromEditText.setTag(R.id.TAG_HINT_ID, "Starting Point");
				applyTagAction(TagAction.UNTAG, fromEditText, sourceTagButton);
			}

			setHintFor("Destination", toEditText);
			// Set to "" rather than left null, so later getTag(R.id.TAG_HINT_ID).toString() and
			// equals calls on the destination box have a value to work on.
			toEditText.setTag(R.id.TAG_HINT_ID, "");
			toEditText.setTag(null);
			destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);

			applyTagAction(TagAction.UNTAG, toEditText, destinationTagButton);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the start-box default each time the fragment shows. It only does so when the box
	 * is empty and not filled from a tag, so a chosen start survives a return from another screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (fromEditText != null && sourceTagButton != null)
		{
			if (GarrerelLocationProvider.isLocationFresh())
			{
				lookupCurrentLocationAddress();
				if (!myLocationTagged && fromEditText.getText().toString().equals(""))
				{
					setHintFor(myLocationLabel, fromEditText);
					fromEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
					applyTagAction(TagAction.UNTAG, fromEditText, sourceTagButton);
					sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
					fromEditText.setTag(null);
					myLocationTagged = false;
				}
			}
			else
			{
				setHintFor("Starting Point", fromEditText);
				fromEditText.setTag(R.id.TAG_HINT_ID, "Starting Point");
				applyTagAction(TagAction.UNTAG, fromEditText, sourceTagButton);
			}
		}

		// The tutorial appears only while the preference flag is 1 and no suggestion was just
		// picked.
		if (AppPreferences.getInt(getActivity(), "is_timeline_tutorial_need_to_show", 0) == 1 && showTutorial)
		{
			TutorialDialogFragment tutorialDialogFragment = TutorialDialogFragment.newInstance(getActivity());
			tutorialDialogFragment.configure(true, PendingAction.ROUTE_SEARCH);
			tutorialDialogFragment.show(getActivity().getSupportFragmentManager(), null);
		}
	}

	/**
	 * Re-checks both boxes against the tag store. A tagged My Location with a stale fix is
	 * cleared. A tag name no longer in the store is replaced by the tag now saved for the place
	 * name, or by the plain place name with an empty star. An untagged text that resolves to a
	 * saved tag is switched to show that tag name with a filled star.
	 */
	public void syncFieldTags()
	{
		TRF_GOOGLE_TEXTBOX trf_google_textbox_src = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();
		TRF_GOOGLE_TEXTBOX trf_google_textbox_dest = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
		// The store is opened once and closed in finally, so every lookup for both boxes shares
		// one open store.
		TagStore store = new TagStore(getActivity());
		try
		{
			store.open();
			String tag_src_name = store.resolveTagName(new TagRecord(fromEditText.getText().toString())).getName2();

			if (trf_google_textbox_src != null && trf_google_textbox_src.tag != null && !trf_google_textbox_src.tag.equals(""))
			{
				// A My Location tag needs a fresh fix, so without one the box drops back to the
				// Starting Point hint.
				if (trf_google_textbox_src.tag.equalsIgnoreCase(myLocationLabel) && !GarrerelLocationProvider.isLocationFresh())
				{
					fromEditText.setHint("Starting Point");
					fromEditText.setTag(null);
					if (!GarrerelLocationProvider.checkLocationEnabled(getActivity()))
					{
						fromEditText.setHint("Starting Point");
						fromEditText.setTag(null);
					}
				}
				else if (store.hasTagName(trf_google_textbox_src.tag) == false)
				{

					// The tag name is gone from the store; this checks whether the underlying
					// place name is now saved under a different tag.
					TagRecord tagrecord = new TagRecord(trf_google_textbox_src.googleName);
					TagRecord tagrecordIN = store.resolveTagName(tagrecord);
					// An empty name means the place is no longer saved: the plain place name is
					// shown unstarred and the tag object is dropped.
					if (tagrecordIN.getName2().equals(""))
					{
						sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
						fromEditText.setText(trf_google_textbox_src.googleName);
						fromEditText.setTag(null);
					}
					else
					{
						// The place is saved under a new name, so the same object is kept with its
						// tag updated.
						trf_google_textbox_src.tag = tagrecordIN.getName2();
						fromEditText.setText(tagrecordIN.getName2());
						fromEditText.setTag(trf_google_textbox_src);
					}
				}
			}
			// Show the saved tag if the entered text matches one
			else if ((store.resolveTagName(new TagRecord(fromEditText.getText().toString())).getName2().equals(""))
					== false)
			{
				// Repeats the lookup from the condition to get the name. The new
				// TRF_GOOGLE_TEXTBOX keeps the typed text as its second field.
				String placeId = store.resolveTagName(new TagRecord(fromEditText.getText().toString())).getName2();
				fromEditText.setTag(new TRF_GOOGLE_TEXTBOX(placeId, fromEditText.getText().toString(), null));
				fromEditText.setText(placeId);
				sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
			}
			else if (fromEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel)
					&& !GarrerelLocationProvider.isLocationFresh())
			{
				// Reached when the box relied on My Location but the fix is no longer fresh.
				setHintFor("Starting Point", fromEditText);
				fromEditText.setTag(null);
			}

			/******************* Start of destination text box ************************/

			if (trf_google_textbox_dest != null && trf_google_textbox_dest.tag != null && !trf_google_textbox_dest.tag.equals(""))
			{
				// The destination box follows the same rules as the start box, with Destination as
				// its fallback hint.
				if (trf_google_textbox_dest.tag.equalsIgnoreCase(myLocationLabel) && !GarrerelLocationProvider.isLocationFresh())
				{
					toEditText.setHint("Destination");
					toEditText.setTag(null);
				}
				else if (store.hasTagName(trf_google_textbox_dest.tag) == false)
				{

					TagRecord tagrecord = new TagRecord(trf_google_textbox_dest.googleName);
					TagRecord tagrecordIN = store.resolveTagName(tagrecord);
					if (tagrecordIN.getName2().equals(""))
					{

						destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
						toEditText.setText(trf_google_textbox_dest.googleName);
						toEditText.setTag(null);
					}
					else
					{
						trf_google_textbox_dest.tag = tagrecordIN.getName2();
						toEditText.setText(tagrecordIN.getName2());
						toEditText.setTag(trf_google_textbox_dest);
					}
				}
			}
			// Show the saved tag if the entered text matches one
			else if ((store.resolveTagName(new TagRecord(toEditText.getText().toString())).getName2().equals(""))
					== false)
			{
				String placeId = store.resolveTagName(new TagRecord(toEditText.getText().toString())).getName2();
				toEditText.setTag(new TRF_GOOGLE_TEXTBOX(placeId, toEditText.getText().toString(), null));
				toEditText.setText(placeId);
				destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
			}
			else if (toEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel)
					&& !GarrerelLocationProvider.isLocationFresh())
			{
				setHintFor("Destination", toEditText);
				toEditText.setTag(null);
			}

		}
		finally
		{
			// The store is closed even if a lookup or a cast above throws.
			store.close();
		}
	}

	/**
	 * Swap from and to query terms
	 * 
	 * @param view
	 */

	public void reverseButtonOnClick(View view)
	{
		// Builds two slide animations from the box heights with AppUtils. The listener on the
		// first animation does the whole swap when it starts, so the boxes already hold their new
		// values while they move.
		TranslateAnimation translate = AppUtils.createTranslateAnimation(0, 0, 0, fromEditText
				.getHeight(), 100);
		TranslateAnimation translate2 = AppUtils.createTranslateAnimation(0, 0, 0, -toEditText
				.getHeight(), 100);
		translate.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				// Both texts and both tag objects are captured before either box is touched,
				// because each box is then overwritten with the other's values.
				String tempSource = fromEditText.getText().toString();
				String tempDestinaton = toEditText.getText().toString();
				TRF_GOOGLE_TEXTBOX previousSourceTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();
				TRF_GOOGLE_TEXTBOX previousDestinationTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
				try
				{
					// The stars follow the tag objects across. The destination star fills if the
					// old start object carried a real tag other than My Location, and the start
					// star does the same for the old destination object.
					if (previousSourceTRF_GOOGLE_TEXTBOX != null && previousSourceTRF_GOOGLE_TEXTBOX.tag != null
							&& !previousSourceTRF_GOOGLE_TEXTBOX.tag.equals("")
							&& !previousSourceTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(myLocationLabel))
					{
						destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
					}
					else
					{
						destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
					}
					if (previousDestinationTRF_GOOGLE_TEXTBOX != null && previousDestinationTRF_GOOGLE_TEXTBOX.tag != null
							&& !previousDestinationTRF_GOOGLE_TEXTBOX.tag.equals("")
							&& !previousDestinationTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(myLocationLabel))
					{
						sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
					}
					else
					{
						sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
					}

				}
				catch (Exception e)
				{

					e.printStackTrace();
				}

				// Texts and hints move according to which boxes are empty. Example: start empty
				// with My Location, destination "Airport" gives start "Airport" with the Starting
				// Point hint and an empty destination with the My Location hint.
				if (tempSource.equals("") && tempDestinaton.equals(""))
				{
					// Both boxes are empty, so only the My Location hint moves and the other box
					// takes its default hint. If neither box has it, nothing changes here.
					if (fromEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel))
					{
						fromEditText.setTag(R.id.TAG_HINT_ID, "Starting Point");
						toEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
						setHintFor("Starting Point", fromEditText);
						setHintFor(myLocationLabel, toEditText);

					}
					else if (toEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel))
					{
						fromEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
						toEditText.setTag(R.id.TAG_HINT_ID, "Destination");
						setHintFor(myLocationLabel, fromEditText);
						setHintFor("Destination", toEditText);
					}
				}
				else if (!tempDestinaton.equals("") && tempSource.equals(""))
				{
					if (fromEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel))
					{
						fromEditText.setTag(R.id.TAG_HINT_ID, "Starting Point");
						toEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
						fromEditText.setText(tempDestinaton);
						toEditText.setText("");
						setHintFor("Starting Point", fromEditText);
						setHintFor(myLocationLabel, toEditText);
					}
					else
					{
						// Neither box stands for My Location: the text moves to the start box and
						// both boxes get their default hints. Only the destination's hint key is
						// reset here.
						toEditText.setTag(R.id.TAG_HINT_ID, "Destination");
						fromEditText.setText(tempDestinaton);
						toEditText.setText("");
						setHintFor("Starting Point", fromEditText);
						setHintFor("Destination", toEditText);
					}
				}
				else if (!tempSource.equals("") && tempDestinaton.equals(""))
				{
					if (toEditText.getTag(R.id.TAG_HINT_ID).toString().equals(myLocationLabel))
					{
						fromEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
						toEditText.setTag(R.id.TAG_HINT_ID, "Destination");
						toEditText.setText(tempSource);
						fromEditText.setText("");
						setHintFor(myLocationLabel, fromEditText);
						setHintFor("Destination", toEditText);
					}
					else
					{
						fromEditText.setTag(R.id.TAG_HINT_ID, "Starting Point");
						toEditText.setText(tempSource);
						fromEditText.setText("");
						setHintFor("Starting Point", fromEditText);
						setHintFor("Destination", toEditText);
					}
				}
				else
				{
					// Both boxes are filled: a plain text swap, and the hints stay as they were.
					fromEditText.setText(tempDestinaton);
					toEditText.setText(tempSource);
				}
				// The tag objects are swapped in every case after the text, so a My Location box
				// with a null tag object passes null to the other box.
				fromEditText.setTag(previousDestinationTRF_GOOGLE_TEXTBOX);
				toEditText.setTag(previousSourceTRF_GOOGLE_TEXTBOX);
				// Checked with isSwap true here; startRouteSearch then checks again with false
				// before it builds the route.
				if (isRouteInputValid(true))
				{
					startRouteSearch(true);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});

		fromEditText.startAnimation(translate);
		sourceTagButton.startAnimation(translate);
		toEditText.startAnimation(translate2);
		destinationTagButton.startAnimation(translate2);
	}

	/**
	 * Builds a TRF_ROUTE from the two boxes and passes it to applyRoute. An empty box with the My
	 * Location hint key uses the current position as coordinates. Otherwise the name, coordinates
	 * and tag come from the box's TRF_GOOGLE_TEXTBOX, and a box without one keeps only its text.
	 */
	public void startRouteSearch(boolean isSwap)
	{
		if (isRouteInputValid(false))
		{
			TRF_GOOGLE_TEXTBOX trf_google_textbox_source;
			TRF_GOOGLE_TEXTBOX trf_google_textbox_destination;
			trf_google_textbox_source = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();
			trf_google_textbox_destination = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
			try
			{
				// This block only fills stars; it leaves a star that is already empty alone.
				if (trf_google_textbox_source != null && trf_google_textbox_source.tag != null
						&& !trf_google_textbox_source.tag.equals("")
						&& !trf_google_textbox_source.tag.equalsIgnoreCase(myLocationLabel))
				{
					sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
				}
				if (trf_google_textbox_destination != null && trf_google_textbox_destination.tag != null
						&& !trf_google_textbox_destination.tag.equals("")
						&& !trf_google_textbox_destination.tag.equalsIgnoreCase(myLocationLabel))
				{
					destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Starts from the typed text with 0.0, 0.0, the value that later checks treat as "no
			// coordinates".
			TRF_POI from = new TRF_POI(0.0, 0.0, fromEditText.getText().toString());
			if (trf_google_textbox_source != null)
				from.isValidateAreaUsed = trf_google_textbox_source.isValidateAreaUsed;
			if (trf_google_textbox_source != null)
			{
				from.setPlaceId(trf_google_textbox_source.placeId);
				from.isValidateAreaUsed = trf_google_textbox_source.isValidateAreaUsed;
			}
			TRF_POI to = new TRF_POI(0.0, 0.0, toEditText.getText().toString());
			if (trf_google_textbox_destination != null)
			{
				to.setPlaceId(trf_google_textbox_destination.placeId);
				to.isValidateAreaUsed = trf_google_textbox_destination.isValidateAreaUsed;
			}
			TRF_ROUTE route = new TRF_ROUTE(from, to);
			// An empty My Location box gets only coordinates; its name stays the empty text and no
			// start tag is recorded.
			if (fromEditText.getText().toString().equals("") && fromEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
			{
				from.setLatlng(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());

			}
			else
			{
				TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();
				if (tempTRF_GOOGLE_TEXTBOX != null)
				{
					from.setName(tempTRF_GOOGLE_TEXTBOX.googleName);
					from.setLatlng(tempTRF_GOOGLE_TEXTBOX.latlng);
					// Only a non-empty tag becomes route.startTag, marking the start as a saved
					// place.
					if (tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equals(""))
						route.startTag = tempTRF_GOOGLE_TEXTBOX.tag;
				}
			}
			if (toEditText.getText().toString().equals("") && toEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
			{
				to.setLatlng(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());

			}
			else
			{
				TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
				if (tempTRF_GOOGLE_TEXTBOX != null)
				{
					to.setName(tempTRF_GOOGLE_TEXTBOX.googleName);
					to.setLatlng(tempTRF_GOOGLE_TEXTBOX.latlng);
					// Same rule for the destination tag.
					if (tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equals(""))
						route.destinationTag = tempTRF_GOOGLE_TEXTBOX.tag;
				}
			}

			applyRoute(route, false, analyticsParams);

		}

	}

	/**
	 * Takes a prepared route, for example from startRouteSearch. It stamps the search start time
	 * and rewrites both box tags from the route, so later swaps and tag clicks see the route's
	 * data. It then adopts the caller's analytics map and starts the background request. With
	 * showInTextBox true, the boxes also show the route's tag names or addresses.
	 */
	public void applyRoute(TRF_ROUTE route, boolean showInTextBox, HashMap<String, Object> analyticsParams)
	{
		routeSearchStartTime = new Date().getTime();
		fromEditText.setTag(new TRF_GOOGLE_TEXTBOX(route.startTag, route.starting_point.getName(), route.starting_point
				.getLatLng(), route.starting_point.getPlaceId()));
		toEditText.setTag(new TRF_GOOGLE_TEXTBOX(route.destinationTag, route.destination_point.getName(), route.destination_point
				.getLatLng(), route.destination_point.getPlaceId()));

		if (showInTextBox)
		{
			String startText = route.getFromTagNameOrAddress();
			String destText = route.getToTagNameOrAddress();

			fromEditText.setText(startText);
			toEditText.setText(destText);
		}

		// The caller's map replaces the field, so the fields reportRouteResults adds later end up
		// in that same map.
		this.analyticsParams = analyticsParams;
		requestRouteData(route);

	}

	// Requests the route data in the background
	public void requestRouteData(TRF_ROUTE route)
	{
		// Shows the progress dialog before the task starts; onRequestEnd or one of the error
		// callbacks must dismiss it.
		onRequestStart(ApiEndpoint.ROUTE);
		GetRoutedataAsyn getRoutedataAsyn = new GetRoutedataAsyn(this, activity);
		// Runs on AsyncTask's thread pool, so it does not wait behind other tasks on the default
		// serial executor.
		getRoutedataAsyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TRF_ROUTE[] { route });

	}

	public void buildPlannerRequest(TRF_ROUTE route)
	{
		// Prepares a planner request for the route and stores it in plannerRequest without sending
		// it; reportRouteResults later hands it to the activity. It returns early when the
		// show_ridlr_card preference is false.
		boolean isRidlrEnables = AppPreferences.getBoolean(getActivity(), "show_ridlr_card", true);

		if (!isRidlrEnables)
		{
			return;
		}

		Places sourcePlace = new Places();

		TRF_LATLNG sourceLatLng = route.starting_point.getLatLng();
		TRF_LATLNG destLatLng = route.destination_point.getLatLng();

		String sourceLatLngString = "";
		// A latitude or longitude of exactly 0.0 counts as missing and is sent as "". Any other
		// pair is sent as sourceLatLng.toString().
		if (sourceLatLng != null && sourceLatLng.lat != 0.0 && sourceLatLng.lng != 0.0)
		{
			sourceLatLngString = sourceLatLng.toString();
		}

		String destLatLngString = "";
		if (destLatLng != null && destLatLng.lat != 0.0 && destLatLng.lng != 0.0)
		{
			destLatLngString = destLatLng.toString();
		}

		// Each place carries a role string, its coordinate string, its place id and its name, so
		// the planner can locate a place by id or name when the coordinates are "".
		sourcePlace.createPlace("source", sourceLatLngString, route.starting_point.getPlaceId(),
				route.starting_point.getName());
		Places destinationPlace = new Places();
		destinationPlace.createPlace("destination", destLatLngString, route.destination_point.getPlaceId(),
				route.destination_point.getName());
		List<Places> places = new ArrayList<Places>();
		places.add(sourcePlace);
		places.add(destinationPlace);

		GarrerelApplication application = new GarrerelApplication().getInstance();
		RidlrPlannerRequest request = new RidlrPlannerRequest();
		List<String> localTransport = new ArrayList<String>();
		// Fixed planner options: auto-only local transport, array mode and the "LT" preference,
		// with the referral application set below.
		localTransport.add("AUTO_ONLY");
		request.setLocalTransport(localTransport);
		request.setMode(RidlrPlannerRequest.MODE_ARRAY);
		request.setPreference("LT");
		request.setReferralApplication("garrerel");
		request.setDeviceID(application.getAppDeviceId());
		request.setUserID(application.getAppUserId());
		// The departure time is the moment the request is built.
		request.setDepartureTime(formatCurrentTime());
		request.setPlaces(places);
		this.plannerRequest = request;

	}

	/**
	 * Formats the current local time as 14 digits, year first, on a 24-hour clock. Locale.US keeps
	 * the digits ASCII whatever the device language.
	 */
	private String formatCurrentTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

		return sdf.format(Calendar.getInstance().getTime());
	}

	/**
	 * Runs the route task only when both points have non-zero coordinates. Otherwise it opens the
	 * error screen when offline or shows a toast when online. Unlike requestRouteData, it shows no
	 * progress dialog and uses execute(), so the task runs on AsyncTask's default serial executor.
	 */
	public void fetchRouteOrShowError(TRF_ROUTE route)
	{
		TRF_LATLNG sourceLatLng = route.starting_point.getLatLng();
		TRF_LATLNG destinationLatLng = route.destination_point.getLatLng();
		if (sourceLatLng == null || destinationLatLng == null || sourceLatLng.lat == 0.0
				|| sourceLatLng.lng == 0.0 || destinationLatLng.lat == 0.0 || destinationLatLng.lng == 0.0)
		{
			if (!AppUtils.isNetworkConnected(getActivity()))
			{
				Intent intent = new Intent(getActivity(), ErrorScreenActivity.class);
				intent.putExtra("err_title", "No Internet");
				intent.putExtra("err_detail", AppConstants.noConnectionMessage);
				intent.putExtra("err_img", "");
				getActivity().startActivity(intent);
			}
			else
			{
				Toast.makeText(
						getActivity(),
						"We can't seem to find route details for your chosen starting point and destination. Please try later.",
						Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			GetRoutedataAsyn getRoutedataAsyn = new GetRoutedataAsyn(this, activity);
			getRoutedataAsyn.execute(new TRF_ROUTE[] { route });
		}
	}

	/**
	 * Passes the planner response to the activity as it is, null included, so the activity must
	 * handle a null response.
	 */
	public void forwardPlannerResponse(RidlrPlannerResponse response)
	{
		if (response != null)
		{
			activity.onRouteResponse(response);
		}
		else
		{
			activity.onRouteResponse(response);
		}

	}

	/**
	 * Handler of single route callback
	 * 
	 * @param route
	 */

	public void onRouteResult(TRF_ROUTE route)
	{
		// Handles one resolved route and re-enables the tutorial for the next onResume. The
		// activity is told first; then the planner request is prepared and the search POST goes
		// out, and the progress dialog stays up until that POST answers. A null route only ends
		// the request.
		showTutorial = true;
		if (route != null)
		{

			activity.onRouteFound(route);
			buildPlannerRequest(route);
			sendRouteSearchRequest(route);

		}
		else
		{
			onRequestEnd(ApiEndpoint.ROUTE);
		}
	}

	/**
	 * Cancels any earlier request tagged ROUTE, then posts a JSON route search built from the
	 * route. The success listener is built with ApiEndpoint.ROUTE and this fragment, matching the
	 * ROUTE case in onJsonResponse. The error listener reports back through onError,
	 * onNetworkError and onServerError.
	 */
	public void sendRouteSearchRequest(TRF_ROUTE route)
	{
		try
		{
			if (requestInvoker != null && requestInvoker.getRequestQueue() != null)
			{
				requestInvoker.getRequestQueue().cancelAll("ROUTE");
			}
			requestInvoker = VolleyWSInvokerSingleton
					.getInstance(getActivity());
			ResponseListener successListener = new ResponseListener(
					ApiEndpoint.ROUTE, getActivity(), this);
			ErrorListener errorListener = new ErrorListener(
					(BaseActivity) getActivity());
			errorListener.setErrHandler(this);
			GarrerelApplication application = new GarrerelApplication()
					.getInstance();
			RouteSearchRequest request = new RouteSearchRequest();
			// Region and user id go both into the request body and into the URL built below.
			request.setLoginName(application.getRegion());
			request.setUserId(application.getAppUserId());
			request = fillRouteSearchRequest(route, request);
			RouteSearchUrlCreator urlCreator = new RouteSearchUrlCreator(
					request, application.getRegion(), application.getAppUserId());
			// The request object is turned into a JSON string by JsonUtils and parsed back into a
			// JSONObject, the body type the web request takes.
			String jsonReq = JsonUtils.toJsonObj(request);
			JSONObject jsonObj = new JSONObject(jsonReq);
			RouteSearchWebRequest jsonRequest = new RouteSearchWebRequest(
					Method.POST, urlCreator.getURL(), jsonObj,
					successListener, errorListener);
			requestInvoker.addToRequestQueue(jsonRequest);
			// The tag is set after the request is queued; cancelAll("ROUTE") on the next search
			// matches requests by this tag.
			jsonRequest.setTag("ROUTE");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private RouteSearchRequest fillRouteSearchRequest(TRF_ROUTE route, RouteSearchRequest request)
	{
		// Names and place ids are copied as they are; only the coordinates are filtered below.
		request.setSourceName(route.starting_point.getName());
		request.setSourcePlaceId(route.starting_point.getPlaceId());
		// A missing coordinate, or one with a latitude or longitude of exactly 0.0, is sent as ""
		// (as in buildPlannerRequest), leaving placeId and name to locate the place.
		TRF_LATLNG sourceLatLng = route.starting_point.getLatLng();
		TRF_LATLNG destLatLng = route.destination_point.getLatLng();
		if (sourceLatLng == null || sourceLatLng.lat == 0.0 || sourceLatLng.lng == 0.0)
		{
			request.setSourceLatLng("");
		}
		else
		{
			request.setSourceLatLng(route.starting_point.getLatLng().toString());
		}
		request.setDestinationName(route.destination_point.getName());
		request.setDestinationPlaceId(route.destination_point.getPlaceId());
		if (destLatLng == null || destLatLng.lat == 0.0 || destLatLng.lng == 0.0)
		{
			request.setDestinationLatLng("");
		}
		else
		{
			request.setDestinationLatLng(route.destination_point.getLatLng().toString());
		}
		return request;
	}

	/**
	 * Handler of route list callback
	 * 
	 * @param routes
	 */

	public void onRoutesReceived(ArrayList<TRF_ROUTE> routes)
	{
		// Handles a route list. A null list is ignored, an empty list gets the not-found toast,
		// and any other list goes to the activity. The progress dialog is not touched here.
		if (routes != null)
		{
			if (routes.size() == 0)
			{
				Toast.makeText(
						getActivity(),
						"We can't seem to find route details for your chosen starting point and destination. Please try later.",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				activity.onRoutesLoaded2(routes);
			}
		}

	}

	/**
	 * Another entry point for suggestion results, using the same request codes as
	 * onActivityResult. It has no My Location handling and no analytics, and any exception is
	 * dropped without a trace. A pick whose place name equals the other box's place name stops
	 * with a toast.
	 */
	public void handleSuggestionResult(int requestCode, Intent data)
	{
		try
		{
			Logger.debug("source", data.toString());
			if (data != null)
			{
				hasSelectedResult = true;
				TRF_GOOGLE_TEXTBOX area_trf_google_textbox = (TRF_GOOGLE_TEXTBOX) data.getSerializableExtra(SearchRouteFragment.areaNameExtra);
				// Display text is the saved tag name if there is one, otherwise the place name.
				String areaName = (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals("")) ? area_trf_google_textbox.tag : area_trf_google_textbox.googleName;
				switch (requestCode)
				{
					/* FROM EDITTEXT */
					case 1:
					{
						TRF_GOOGLE_TEXTBOX destinationTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
						if (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals(""))
						{
							sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
						}
						// Check whether source and destination points are same
						// or not
						if (destinationTRF_GOOGLE_TEXTBOX != null
								&& area_trf_google_textbox.googleName.equals(destinationTRF_GOOGLE_TEXTBOX.googleName))
						{
							AppUtils.showToast(activity, getString(R.string.route_from_same_area));
							// break leaves the switch without filling the box or starting a
							// search.
							break;
						}
						Logger.debug("source", areaName.toString());
						fromEditText.setText(areaName.toString());
						fromEditText.setTag(area_trf_google_textbox);
						startRouteSearch(false);
					}
						break;

					/* TO EDITTEXT */
					case 2:
					{
						TRF_GOOGLE_TEXTBOX startTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();

						if (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals(""))
						{
							destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
						}
						// Check whether source and destination points are same
						// or not
						if (startTRF_GOOGLE_TEXTBOX != null
								&& area_trf_google_textbox.googleName.equals(startTRF_GOOGLE_TEXTBOX.googleName))
						{
							AppUtils.showToast(activity, getString(R.string.route_to_same_area));
							break;
						}
						Logger.debug("source", areaName.toString());
						toEditText.setText(areaName.toString());
						toEditText.setTag(area_trf_google_textbox);
						startRouteSearch(false);
					}
						break;
				}
			}
		}
		catch (Exception e)
		{

		}

	}

	/* HANDLER OF CALLBACK FROM AUTOCOMPLETE SUGGESTIONS ACTIVITY */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 fills the start box and 2 the destination. The suggestions screen is
		// started through getActivity(), so Android delivers the result to the host activity, and
		// this method runs only if that host forwards it.
		Logger.debug("source", "onActivityReslt called");
		if (data != null)
		{
			try
			{
				hasSelectedResult = true;
				TRF_GOOGLE_TEXTBOX area_trf_google_textbox = (TRF_GOOGLE_TEXTBOX) data.getSerializableExtra(SearchRouteFragment.areaNameExtra);

				// Display text is the saved tag name unless it is empty or My Location, in which
				// case the place name is used.
				String areaName = (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals("") && !area_trf_google_textbox.tag
						.equalsIgnoreCase(myLocationLabel)) ? area_trf_google_textbox.tag : area_trf_google_textbox.googleName;
				TRF_GOOGLE_TEXTBOX destinationTRF_GOOGLE_TEXTBOX;

				switch (requestCode)
				{
					/* FROM EDITTEXT */
					case 1:
						// Keeps the tutorial from appearing on the onResume that follows this
						// result.
						showTutorial = false;
						// The star starts empty and is filled below only for a real saved tag.
						sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
						// A pick with the same place name as the current destination object is
						// rejected.
						destinationTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();
						// Check whether source and destination points are same
						// or not
						if (destinationTRF_GOOGLE_TEXTBOX != null
								&& area_trf_google_textbox.googleName.equals(destinationTRF_GOOGLE_TEXTBOX.googleName))
						{
							AppUtils.showToast(activity, getString(R.string.route_from_same_area));
							return;
						}

						// Also rejects My Location as the start while the destination is empty and
						// shows the My Location hint, since both would be the current position.
						if (toEditText.getText().toString().trim().equals("")
								&& toEditText.getHint().toString().equals("My Location")
								&& area_trf_google_textbox.tag != null && area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{
							AppUtils.showToast(activity, getString(R.string.route_to_same_area));
							return;
						}
						Logger.debug("source", areaName.toString() + "---" + area_trf_google_textbox.toString());
						fromEditText.setText(areaName.toString());
						// Three outcomes follow. A real saved tag gets a filled star and is stored
						// as the tag object. My Location only sets the hint key and hint, leaving
						// the old tag object and the text set above. Anything else gets an empty
						// star and is stored.
						if (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals("")
								&& !area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{
							sourceTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
							fromEditText.setTag(area_trf_google_textbox);
						}
						else if (area_trf_google_textbox.tag != null && area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{

							// Refused when the destination object is itself tagged My Location.
							if (destinationTRF_GOOGLE_TEXTBOX != null && destinationTRF_GOOGLE_TEXTBOX.tag != null
									&& destinationTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase("My Location"))
							{
								AppUtils.showToast(activity, getString(R.string.route_from_same_area));
								return;
							}
							fromEditText.setTag(R.id.TAG_HINT_ID, "My Location");
							setHintFor("My Location", fromEditText);
						}
						else
						{
							sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
							fromEditText.setTag(area_trf_google_textbox);
						}
						// Each pick records "from" in the shared analytics map and logs a Route
						// Request event before the search starts.
						analyticsParams.put("from", "general-route-search");
						AnalyticsHelper.trackEventWithData("Route Request", analyticsParams);
						sourceSelectTime = new Date().getTime();
						// Measures from the tap that opened the suggestions screen to this pick.
						logSuggestionSelectionTime(sourceTapTime, sourceSelectTime);
						startRouteSearch(false);

						break;
					/* TO EDITTEXT */
					case 2:
						// The destination pick mirrors the start case with the two boxes
						// exchanged.
						showTutorial = false;
						destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
						TRF_GOOGLE_TEXTBOX startTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();

						// Check whether source and destination points are same or not
						if (startTRF_GOOGLE_TEXTBOX != null
								&& area_trf_google_textbox.googleName.equals(startTRF_GOOGLE_TEXTBOX.googleName))
						{
							AppUtils.showToast(activity, getString(R.string.route_to_same_area));
							return;
						}
						if (fromEditText.getText().toString().trim().equals("")
								&& fromEditText.getHint().toString().equals("My Location")
								&& area_trf_google_textbox.tag != null && area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{
							AppUtils.showToast(activity, getString(R.string.route_to_same_area));
							return;
						}

						Logger.debug("source", areaName.toString());
						toEditText.setText(areaName.toString());
						if (area_trf_google_textbox.tag != null && !area_trf_google_textbox.tag.equals("")
								&& !area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{
							destinationTagButton.setImageResource(R.drawable.ic_indicator_star_filled);
							toEditText.setTag(area_trf_google_textbox);
						}
						else if (area_trf_google_textbox.tag != null && area_trf_google_textbox.tag.equalsIgnoreCase("My Location"))
						{

							if (startTRF_GOOGLE_TEXTBOX != null && startTRF_GOOGLE_TEXTBOX.tag != null
									&& startTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase("My Location"))
							{
								AppUtils.showToast(activity, getString(R.string.route_from_same_area));
								return;
							}
							toEditText.setTag(R.id.TAG_HINT_ID, "My Location");
							setHintFor("My Location", toEditText);
						}
						else
						{
							destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
							toEditText.setTag(area_trf_google_textbox);
						}
						analyticsParams.put("from", "general-route-search");
						AnalyticsHelper.trackEventWithData("Route Request", analyticsParams);
						destinationSelectTime = new Date().getTime();
						logSuggestionSelectionTime(destinationTapTime, destinationSelectTime);
						startRouteSearch(false);

						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// Not reached when one of the same-place checks above returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * log time from click on a suggestion text area and selecting a suggestion
	 */
	private void logSuggestionSelectionTime(long start, long end)
	{
		// Whole seconds, truncated: a gap of 2,900 ms logs "2".
		String timeTaken = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(end - start));
		String connectionType = null;
		try
		{
			// With no active network, getActiveNetworkInfo returns null and getTypeName throws.
			// The catch leaves connectionType null, and the event is still logged.
			connectionType = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
					.getTypeName();
			System.out.println("Connection Type is : " + connectionType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Not Connected to Internet");
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Time to Auto Suggestion Selection", timeTaken);
		map.put("Data Connection Type", connectionType);
		System.out.println("Time Taken is : " + timeTaken + " seconds");
		AnalyticsHelper.trackEventWithData("Select From Auto Suggestion", map);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		Logger.debug("source", getActivity().toString());
		// On ACTION_DOWN, a touch within the left drawable's width from the box's left edge acts
		// like the star button: it removes the tag, opens the save-tag dialog, or looks up the
		// current location. A touch elsewhere opens SuggestionsActivity with a scene transition.
		// Returning false lets the touch also reach the view's own handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			Intent intnt = new Intent(getActivity(), SuggestionsActivity.class);
			intnt.putExtra("source", "text");
			/* If user touched FROM edittext */
			if (view == fromEditText)
			{
				AnalyticsHelper.trackEvent("Tap on Start/Destination");
				System.out.println("Tap on Start Destination.");
				sourceTapTime = new Date().getTime();
				// getCompoundDrawables()[0] is the left drawable, so the box is expected to have
				// one.
				if (event.getX() <= fromEditText.getLeft() + fromEditText.getCompoundDrawables()[0].getBounds().width())
				{
					TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX;
					if (fromEditText.getText().toString().isEmpty() == false)
					{
						tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();

						if (tempTRF_GOOGLE_TEXTBOX != null && tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(""))
						{
							TagStore datastore = new TagStore(getActivity());
							// Deletes the saved tag by name and clears it from the tag object. The
							// box then shows the plain place name with an empty star, and the
							// activity reloads and redraws its tag lists.
							datastore.deleteByName(tempTRF_GOOGLE_TEXTBOX.tag);
							tempTRF_GOOGLE_TEXTBOX.tag = null;
							fromEditText.setTag(tempTRF_GOOGLE_TEXTBOX);
							fromEditText.setText(tempTRF_GOOGLE_TEXTBOX.googleName);
							fromEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indicator_star_empty, 0, 0, 0);
							((TRFDrawerMainActivity) getActivity()).reloadTags();
							((TRFDrawerMainActivity) getActivity()).refreshTagViews();
						}
						else
						{
							// For untagged text, the save-tag dialog opens with the typed text and
							// the tag object's place id.
							lastQuery = fromEditText.getText().toString();
							SaveTagDialogFragment tagDialog = SaveTagDialogFragment.newInstance((BaseActivity) getActivity());
							Logger.debug("Tag", lastQuery);
							tagDialog.setAddressAndText(lastQuery, tempTRF_GOOGLE_TEXTBOX.placeId);
							tagDialog.show(getFragmentManager(), "");
						}
					}
					else
					{
						// An empty box that stands for My Location is resolved into an address
						// instead.
						if (fromEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
						{
							lookupCurrentLocation(fromEditText);
						}
					}
				}
				else
				{
					// Sends the stored place name when the tag is a TRF_GOOGLE_TEXTBOX, compared
					// by class name, and the raw text otherwise, so the suggestions screen opens
					// pre-filled.
					if (fromEditText.getTag() != null && fromEditText.getTag().getClass().getName()
							.equals(new TRF_GOOGLE_TEXTBOX().getClass().getName()))
					{
						intnt.putExtra(areaNameExtra, ((TRF_GOOGLE_TEXTBOX) fromEditText.getTag()).googleName);
					}
					else
					{
						intnt.putExtra(areaNameExtra, fromEditText.getText().toString());
					}
					getActivity().startActivityForResult(intnt, 1,
							ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
				}
			}

			/* If user touched TO edittext */
			else if (view == toEditText)
			{
				AnalyticsHelper.trackEvent("Tap on Start/Destination");
				System.out.println("Tap on Start Destination.");
				destinationTapTime = new Date().getTime();
				if (event.getX() <= toEditText.getLeft() + toEditText.getCompoundDrawables()[0].getBounds().width())
				{
					TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX;
					if (toEditText.getText().toString().isEmpty() == false)
					{
						tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();

						if (tempTRF_GOOGLE_TEXTBOX != null && tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(""))
						{
							TagStore datastore = new TagStore(getActivity());
							datastore.deleteByName(tempTRF_GOOGLE_TEXTBOX.tag);
							tempTRF_GOOGLE_TEXTBOX.tag = null;
							toEditText.setTag(tempTRF_GOOGLE_TEXTBOX);
							toEditText.setText(tempTRF_GOOGLE_TEXTBOX.googleName);
							toEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_indicator_star_empty, 0, 0, 0);
							((TRFDrawerMainActivity) getActivity()).reloadTags();
							((TRFDrawerMainActivity) getActivity()).refreshTagViews();
						}
						else
						{
							// Unlike the start box, the destination passes the tag object's place
							// name rather than the typed text.
							lastQuery = tempTRF_GOOGLE_TEXTBOX.googleName;
							SaveTagDialogFragment tagDialog = SaveTagDialogFragment.newInstance((BaseActivity) getActivity());
							Logger.debug("Tag", lastQuery);
							tagDialog.setAddressAndText(lastQuery, tempTRF_GOOGLE_TEXTBOX.placeId);
							tagDialog.show(getFragmentManager(), "");
						}
					}
					else
					{
						if (toEditText.getTag(R.id.TAG_HINT_ID).equals("My Location"))
						{
							lookupCurrentLocation(toEditText);
						}
					}
				}
				else
				{
					if (toEditText.getTag() != null && toEditText.getTag().getClass().getName()
							.equals(new TRF_GOOGLE_TEXTBOX().getClass().getName()))
					{
						intnt.putExtra(areaNameExtra, ((TRF_GOOGLE_TEXTBOX) toEditText.getTag()).googleName);

					}
					else
					{
						intnt.putExtra(areaNameExtra, toEditText.getText().toString());
					}
					getActivity().startActivityForResult(intnt, 2,
							ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
				}

			}
		}
		return false;
	}

	/*
	 * Decides whether to search the route or not
	 */

	private boolean isRouteInputValid(boolean isSwap)
	{
		// Returns true at once when one box has text and the other stands for My Location.
		// Otherwise both boxes need text. Example: start "Office" with the destination empty and
		// keyed My Location gives true; an empty start keyed Starting Point gives false.
		boolean isValid = true;
		String sourceText = fromEditText.getText().toString();
		String destinationText = toEditText.getText().toString();

		// && binds tighter than ||, so this reads as (start has text and the destination is My
		// Location) or (the destination has text and the start is My Location).
		if (!sourceText.equals("") && toEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel)
				|| !destinationText.equals("") && fromEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
		{
			return isValid;
		}
		else if (sourceText.equals("") || destinationText.equals(""))
		{
			isValid = false;
		}
		else
		{
			if (sourceText.equals("") && fromEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel) == false
					&& !isSwap)
			{
				AppUtils.showToast(activity, "Please enter source");
				isValid = false;
			}
			else if (destinationText.equals("") && toEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel) == false && !isSwap)
			{
				isValid = false;
			}
		}
		return isValid;
	}

	public void clearInputs()
	{
		// Resets to the default state. The start box is empty and stands for My Location, and the
		// destination is empty with the Destination hint. Both stars are empty, and a new reverse
		// lookup of the position starts.
		fromEditText.setTag(R.id.TAG_HINT_ID, myLocationLabel);
		fromEditText.setTag(null);
		fromEditText.setText("");
		sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
		lookupCurrentLocationAddress();
		toEditText.setTag(R.id.TAG_HINT_ID, "Destination");
		toEditText.setTag(null);
		toEditText.setText("");
		destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
		setHintFor(myLocationLabel, fromEditText);
		setHintFor("Destination", toEditText);
	}

	private void lookupCurrentLocation(EditText view)
	{
		// Shows the save-tag dialog with a searching message and starts a reverse lookup of the
		// current position. This fragment is registered as BaseActivity.mapView, and onPoiSelected
		// updates locationDialog when an address comes in. Without a current location, only an
		// error toast appears.
		TraffLocation currentLocation = GarrerelLocationProvider.currentLocation;
		if (currentLocation != null && currentLocation.toLatLng() != null)
		{
			locationDialog = SaveTagDialogFragment.newInstance((BaseActivity) getActivity());
			locationDialog.setAddress("Our satellites are searching for your location");
			locationDialog.show(getFragmentManager(), "");
			LatLng latLng = currentLocation.toLatLng();
			TRF_POI poi = new TRF_POI(latLng.latitude, latLng.longitude);
			LatLngToAddressAsyn latLngToAddressAsyn = new LatLngToAddressAsyn(
					getHostActivity(), poi, true);
			latLngToAddressAsyn.execute(new Void[0]);
			// mapView is a static field on BaseActivity, so it points at whichever fragment asked
			// last.
			BaseActivity.mapView = this;
		}
		else
		{
			AppUtils.showToast(getHostActivity(), getString(R.string.error_no_current_location));
		}

	}

	private void lookupCurrentLocationAddress()
	{
		// Same lookup without the dialog. In initViews and onResume it runs only after
		// GarrerelLocationProvider.isLocationFresh() returned true.
		LatLng latLng;
		latLng = GarrerelLocationProvider.currentLocation.toLatLng();
		TRF_POI poi = new TRF_POI(latLng.latitude, latLng.longitude);
		LatLngToAddressAsyn latLngToAddressAsyn = new LatLngToAddressAsyn(
				getHostActivity(), poi, true);
		latLngToAddressAsyn.execute(new Void[0]);
		BaseActivity.mapView = this;
	}

	private BaseActivity getHostActivity()
	{
		return (BaseActivity) getActivity();
	}

	@Override
	public void onPoiSelected(TRF_POI poi)
	{
		// First tries to show a saved tag for the address in the start box. Only when the
		// searching dialog from lookupCurrentLocation is visible does it go on, writing the
		// address into the dialog or dismissing it if the name is blank.
		setGooglePlaceTag(poi.getName());
		lastPoiName = poi.getName();
		// With no visible dialog, there is nothing more to update.
		if ((locationDialog == null || !locationDialog.isVisible()))
		{
			return;
		}
		if (poi != null && !poi.getName().toString().trim().equals(""))
		{
			locationDialog.setAddress(poi.getName());
			locationDialog.addressText.setText(poi.getName());
		}
		else
		{
			locationDialog.dismiss();
		}
	}

	private void setHintFor(String hint, EditText editText)
	{
		// The My Location hint uses color_grey_20 and every other hint color_grey_50, so the
		// current-location default looks different from a plain placeholder.
		editText.setHint(hint);
		if (hint.equals(myLocationLabel))
		{
			editText.setHintTextColor(getResources().getColor(R.color.color_grey_20));
		}
		else
		{
			editText.setHintTextColor(getResources().getColor(R.color.color_grey_50));
		}
	}

	/**
	 * Sets the tag button icon for the given action
	 * 
	 * @param tagAction
	 * @param editText
	 * @param imageButton
	 */
	private void applyTagAction(TagAction tagAction, EditText editText, ImageButton imageButton)
	{
		// Only the button icon changes; editText is not used, so the box's tags must be updated
		// separately.
		try
		{

			switch (tagAction)
			{
				case TAG:
					imageButton.setImageResource(R.drawable.ic_indicator_star_filled);
					break;
				case UNTAG:
					imageButton.setImageResource(R.drawable.ic_indicator_star_empty);
					break;
				case GPS:
					imageButton.setImageResource(R.drawable.ic_indicator_my_location);
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches clicks on the two star buttons and the two boxes; any other id does nothing.
		switch (v.getId())
		{

		/* SOURCE TAG IMAGEBUTTON CLICKED */
			case R.id.tag_source:
				onSourceTagClick();
				break;

			/* SOURCE TEXTBOX CLICK */
			case R.id.from_editbox:
				onSourceTextClick();
				break;

			/* DESTINATION TAG IMAGEBUTTON CLICKED */
			case R.id.tag_destination:
				onDestinationTagClick();
				break;

			/* DESTINATION TEXTBOX CLICK */
			case R.id.to_editbox:
				onDestinationTextClick();
				break;
		}
	}

	private void onDestinationTagClick()
	{
		// For the destination star: text with a saved tag deletes the tag and shows the plain
		// name; untagged text opens the save-tag dialog with an empty place id. An empty My
		// Location box looks up the current address.
		TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX;
		if (toEditText.getText().toString().isEmpty() == false)
		{
			tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) toEditText.getTag();

			if (tempTRF_GOOGLE_TEXTBOX != null && tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(""))
			{
				TagStore datastore = new TagStore(getActivity());
				datastore.deleteByName(tempTRF_GOOGLE_TEXTBOX.tag);
				tempTRF_GOOGLE_TEXTBOX.tag = null;
				String placeIdName = tempTRF_GOOGLE_TEXTBOX.placeId;
				toEditText.setTag(tempTRF_GOOGLE_TEXTBOX);
				toEditText.setText(tempTRF_GOOGLE_TEXTBOX.googleName);
				destinationTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
				((TRFDrawerMainActivity) getActivity()).reloadTags();
				((TRFDrawerMainActivity) getActivity()).refreshTagViews();
			}
			else
			{
				lastQuery = toEditText.getText().toString();
				SaveTagDialogFragment tagDialog = SaveTagDialogFragment.newInstance((BaseActivity) getActivity());
				Logger.debug("Tag", lastQuery);
				tagDialog.setAddressAndText(lastQuery, "");
				tagDialog.show(getFragmentManager(), "");
			}
		}
		else
		{
			if (toEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
			{
				lookupCurrentLocation(toEditText);
			}
		}

	}

	private void onDestinationTextClick()
	{
		// Opens SuggestionsActivity with request code 2, pre-filled with the stored place name or
		// the typed text. It records the tap time that logSuggestionSelectionTime later measures
		// from.
		Intent intnt = new Intent(getActivity(), SuggestionsActivity.class);
		intnt.putExtra("source", "text");
		if (toEditText.getTag() != null && toEditText.getTag().getClass().getName()
				.equals(new TRF_GOOGLE_TEXTBOX().getClass().getName()))
		{
			intnt.putExtra(areaNameExtra, ((TRF_GOOGLE_TEXTBOX) toEditText.getTag()).googleName);

		}
		else
		{
			intnt.putExtra(areaNameExtra, toEditText.getText().toString());
		}
		destinationTapTime = new Date().getTime();
		getActivity().startActivityForResult(intnt, 2);

	}

	private void onSourceTagClick()
	{

		// Start-box counterpart of onDestinationTagClick.
		TRF_GOOGLE_TEXTBOX tempTRF_GOOGLE_TEXTBOX;
		if (fromEditText.getText().toString().isEmpty() == false)
		{
			tempTRF_GOOGLE_TEXTBOX = (TRF_GOOGLE_TEXTBOX) fromEditText.getTag();

			if (tempTRF_GOOGLE_TEXTBOX != null && tempTRF_GOOGLE_TEXTBOX.tag != null && !tempTRF_GOOGLE_TEXTBOX.tag.equalsIgnoreCase(""))
			{
				TagStore datastore = new TagStore(getActivity());
				datastore.deleteByName(tempTRF_GOOGLE_TEXTBOX.tag);
				tempTRF_GOOGLE_TEXTBOX.tag = null;
				String placeIdName = tempTRF_GOOGLE_TEXTBOX.placeId;
				fromEditText.setTag(tempTRF_GOOGLE_TEXTBOX);
				fromEditText.setText(tempTRF_GOOGLE_TEXTBOX.googleName);
				sourceTagButton.setImageResource(R.drawable.ic_indicator_star_empty);
				((TRFDrawerMainActivity) getActivity()).reloadTags();
				((TRFDrawerMainActivity) getActivity()).refreshTagViews();
			}
			else
			{
				lastQuery = fromEditText.getText().toString();
				SaveTagDialogFragment tagDialog = SaveTagDialogFragment.newInstance((BaseActivity) getActivity());
				Logger.debug("Tag", lastQuery);
				tagDialog.setAddressAndText(lastQuery, "");
				tagDialog.show(getFragmentManager(), "");
			}
		}
		else
		{
			if (fromEditText.getTag(R.id.TAG_HINT_ID).equals(myLocationLabel))
			{
				lookupCurrentLocation(fromEditText);
			}
		}

	}

	private void onSourceTextClick()
	{
		try
		{

			// Start-box counterpart of onDestinationTextClick, with request code 1. Any failure is
			// printed and no suggestions screen opens.
			Intent intnt = new Intent(getActivity(), SuggestionsActivity.class);
			intnt.putExtra("source", "text");
			if (fromEditText.getTag() != null && fromEditText.getTag().getClass().getName()
					.equals(new TRF_GOOGLE_TEXTBOX().getClass().getName()))
			{
				intnt.putExtra(areaNameExtra, ((TRF_GOOGLE_TEXTBOX) fromEditText.getTag()).googleName);
			}
			else
			{
				intnt.putExtra(areaNameExtra, fromEditText.getText().toString());
			}
			sourceTapTime = new Date().getTime();
			getActivity().startActivityForResult(intnt, 1);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onResponse2(ResponseHolder holder, ApiEndpoint apiName)
	{

	}

	@Override
	public void onJsonResponse(JSONObject json, ApiEndpoint apiEndpoint)
	{
		// ROUTE replies are parsed, and a "success" status in any case is turned into routes and
		// reported; any other status only dismisses the progress dialog. RIDLR_PLANNER replies go
		// to the activity, with a null reply passed on as null.
		RouteSearchResponseParser responseParser;
		RouteSearchResponse response;

		switch (apiEndpoint)
		{
			case ROUTE:
				new ArrayList<TRF_ROUTE>();

				responseParser = new RouteSearchResponseParser();
				response = responseParser.parseData(json, getActivity());

				if (response.getStatusMessage().equalsIgnoreCase("success"))
				{
					reportRouteResults(response.createDataModel());
				}
				else
				{
					onRequestEnd(ApiEndpoint.ROUTE);

				}
				break;

			case RIDLR_PLANNER:

				if (json != null)
				{
					RidlrPlannerSummaryParser responseParser1 = new RidlrPlannerSummaryParser();
					RidlrPlannerResponse response1 = responseParser1.parseDataWithResponseHolder(json
							.toString());

					activity.onRouteResponse(response1);

				}
				else
				{
					activity.onRouteResponse((RidlrPlannerResponse) null);
				}

				break;

			default:
				break;
		}

	}

	private void reportRouteResults(ArrayList<TRF_ROUTE> routeList)
	{
		try
		{
			// Finishes a search by logging timing and result count and handing the routes and the
			// stored planner request to the activity. Example: a start stamp of 10,000 ms and a
			// response at 13,700 ms log route-timing 3.
			routeResponseTime = new Date().getTime();
			long routeSearchTime = (routeResponseTime - routeSearchStartTime);
			if (routeList != null)
			{
				String pickedCity = AppPreferences.getString(getActivity(), "profileCity", "");
				// getString is given "" as its default, so an empty city passes this check and is
				// recorded as it is.
				if (pickedCity != null)
				{
					analyticsParams.put("City", pickedCity);
				}
				analyticsParams.put("route-success", "success");
				analyticsParams.put("No of result displayed", routeList.size());
				analyticsParams.put("route-timing", TimeUnit.MILLISECONDS.toSeconds(routeSearchTime));

			}
			else
			{
				analyticsParams.put("route-success", "fail");
			}
			AnalyticsHelper.trackEventWithData("Route Search Results", analyticsParams);
			// plannerRequest may be the one from an earlier route if the planner card was off for
			// this search.
			activity.onRoutesPlanned(routeList, plannerRequest);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even if analytics or the activity callback throws, so the progress dialog is
			// always dismissed here.
			onRequestEnd(ApiEndpoint.ROUTE);
		}

	}

	/**
	 * The one progress dialog for the whole route search. onRequestEnd and the three error
	 * callbacks below all dismiss it.
	 */
	@Override
	public void onRequestStart(ApiEndpoint apiName)
	{
		((BaseActivity) getActivity()).showProgressDialog(getActivity(), false);
	}

	@Override
	public void onRequestEnd(ApiEndpoint apiName)
	{
		((BaseActivity) getActivity()).dismissProgressDialog();
	}

	/**
	 * Error callbacks only dismiss the dialog; no message is shown from here.
	 */
	@Override
	public void onError()
	{
		((BaseActivity) getActivity()).dismissProgressDialog();
	}

	@Override
	public void onNetworkError()
	{
		((BaseActivity) getActivity()).dismissProgressDialog();

	}

	@Override
	public void onServerError()
	{

		((BaseActivity) getActivity()).dismissProgressDialog();
	}

}
