/*
 * Shows one route as a page: a bottom bar with the via road and travel time, and a list that holds
 * either turn-by-turn directions or one of two tabs, live traffic updates or user posts for the
 * route's road area. onCreate must run first, because it reads the route and flags from the
 * arguments bundle; onCreateView then builds the views from them. Choosing the posts tab starts an
 * AlertRoadAreaAsync, and showTimeline installs whatever list it is given. The like, reply and
 * share handlers read the item from the clicked view's tag. A like updates the item at once and
 * stores the matching server request in FailedOperationStore with state "NEW" rather than sending
 * it here. Touches on either list ask the host, when it is a TRFMapActivity, to attach that list
 * to its panel.
 */
package com.evnelia.fragments.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnelia.map.ComposeReport;
import com.evnelia.map.R;
import com.evnelia.map.SignInSignUpActivity;
import com.evnelia.map.TRFListDetailActivity;
import com.evnelia.map.TRFMapActivity;
import com.evnelia.map.TutorialScreenActivity;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.adapter.NearbyTimelineAdapter;
import com.garrerel.common.adapter.RouteDirectionAdapter;
import com.garrerel.common.adapter.SocialTimelineAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.AlertRoadAreaAsync;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFTimeLine;
import com.garrerel.core.TRFTimeLineUpdate;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

/**
 * Suppresses the lint check that flags a fragment constructor taking arguments, which the second
 * constructor below is.
 */
@SuppressLint("ValidFragment") 
public class TRFFragment extends Fragment implements AbsListView.OnScrollListener,View.OnClickListener
{
	/**
	 * Set only by the second constructor; a fragment the framework re-creates goes through the
	 * empty one, so this stays null then.
	 */
	FragmentActivity activity; 	
	public TRFFragment() {}  
	
	public TRFFragment(FragmentActivity activity){
		this.activity = activity;
	}
    /* Main Route Listview */	
	        ListView directionsListView,routeListView;
	/* Pager For ListView */
			int  currentPage;
			
			
	/* Route data */
			private TRF_ROUTE route;
    
	/* Adapters */	
			private SocialTimelineAdapter timelineAdapter;
			/**
			 * Assigning NearbyTimelineAdapter here means that adapter is an ArrayAdapter of
			 * TRFTimeLine; it backs the live-traffic tab.
			 */
			private ArrayAdapter<TRFTimeLine> routeAdapter;
			
	/* List View Position */	
			private int routeIndex;
			
	/* Root View */	
			private View rootView;
	
	// Empty View
			  private LinearLayout emptyView;
	// Loader View
			  private LinearLayout loaderView;		
	/**
	 * isParking is set only when an IS_PARKING key is present; openUserPost makes the page start
	 * on the user posts tab.
	 */
	private boolean isParking=false, openUserPost;     
	    private AlertRoadAreaAsync roadAreaAsync;

	    /**
	     * The alerts button's checked state decides whether showTimeline accepts a result.
	     */
	    private RadioButton liveTraffInfoBtn,alertsBtn;
		private Typeface typeface;
		

	/**
	 * The arguments bundle is required: without it getArguments() returns null and the first
	 * getInt throws. A missing TRF_ROUTE leaves route null, and onCreateView's first use of it
	 * then throws inside its try and returns no view.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		Bundle args = getArguments();  
		int page = args.getInt("current_page",0);
		this.currentPage = page;
		route=(TRF_ROUTE) args.getSerializable("TRF_ROUTE");
		this.routeIndex = args.getInt("TRF_ROUTE_AT",0);
		// Only the key's presence counts, so an IS_PARKING entry of false still sets the flag.
		if(args.containsKey("IS_PARKING")){
			this.isParking=true;
		}
		 openUserPost=args.getBoolean("OPEN_USER_POST", false);
		
	}	   
	/**
	 * The clicked view's tag must be a TRFTimeLineUpdate. Its traffic state and text are joined by
	 * a comma, so "Heavy" and "Slow near exit" share as "Heavy, Slow near exit". A missing or
	 * wrong tag only prints a stack trace.
	 */
	public void shareButtonOnClick(View v) {
		try{
			TRFTimeLineUpdate data = (TRFTimeLineUpdate) v.getTag();
			Logger.debug("shareButtonOnClick", data.getArea());
			AppUtils.shareText(getActivity(), data.getTrafficState() + ", "+data.getTextUpdate());
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}
	@Override    
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	};
	
	@Override
	public void onDetach() {
		Logger.debug("TRF_ROUTE", "onDetach");
		super.onDetach();
	};
	/**
	 * Builds the page in a fixed order: bottom bar, header, tab buttons, then the list mode, then
	 * an optional jump to the posts tab. Any exception along the way returns null, which leaves
	 * the page with no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{		
	    try{
	    	
	    	rootView = inflater.inflate(R.layout.trffragment_layout,container, false);
			View footerLayout = rootView.findViewById(R.id.bottomBar);	
			
			  TextView trffViaRoad = (TextView) rootView.findViewById(R.id.ViaRoadBottom);
		    	trffViaRoad.setText(route.via_road);

		      TextView timeToTravel = (TextView) rootView.findViewById(R.id.ViaMins);
		      // There is no space before the bracket: "25 mins" and "8 km" show as "25 mins(8
		      // km)".
		      timeToTravel.setText(route.time_to_travel+"("+route.getRoute_distance()+")");
		      
		      TextView headerTxt=(TextView)rootView.findViewById(R.id.routeHeader);
		      TextView headerClosure=(TextView)rootView.findViewById(R.id.headerClosure);
		      // A blacklisted route greys its texts and sets the bar background to alpha 64 of
		      // 255. It also swaps the route header for the closure header.
		      if(route.isBlackListed())
		      {
		    	  footerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.color_blacklisted_route));
		    	  timeToTravel.setTextColor(getActivity().getResources().getColor(R.color.color_grey_93_transparent));
		    	  trffViaRoad.setTextColor(getActivity().getResources().getColor(R.color.color_grey_93_transparent));
		    	  headerClosure.setTextColor(getActivity().getResources().getColor(R.color.color_grey_93_transparent));
		    	  footerLayout.getBackground().setAlpha(64);
		    	  headerTxt.setVisibility(View.GONE);
		    	  headerClosure.setVisibility(View.VISIBLE);
		      }
		      else
		      {
		    	  headerClosure.setVisibility(View.GONE);
		      }
		      Logger.debug("mCurrentPage", Integer.toString(currentPage));
		      // Page 0 is the recommended route and every other page is an alternate. Directions
		      // mode later blanks this text.
		      if(currentPage==0){
		    	  headerTxt.setText(R.string.recommended_route);
		      }
		      else{
		    	  headerTxt.setText(R.string.alternate_route);
		      }
		      
		        emptyView = (LinearLayout)rootView.findViewById(R.id.empty_list_item);
		        loaderView=(LinearLayout)rootView.findViewById(R.id.ridlr_loader);
		  	 
			   routeListView = (ListView) rootView.findViewById(R.id.pull_to_refresh_listview_route);
			   // Returning false leaves the touch to the list's own scrolling. If the host isn't a
			   // TRFMapActivity, the cast exception is swallowed and the touch still goes through.
			   routeListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try{
							((TRFMapActivity)getActivity()).attachListToPanel(routeListView);
						}catch (Exception e) {
						}
						return false;
					} 
				});
			   directionsListView=(ListView)rootView.findViewById(R.id.google_route_directions);
			    directionsListView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try{
							((TRFMapActivity)getActivity()).attachListToPanel(directionsListView);
						}catch (Exception e) {
						}
						return false;
					} 
				});
			
			   liveTraffInfoBtn=(RadioButton)rootView.findViewById(R.id.liveTraffInfoRB);
			   alertsBtn=(RadioButton)rootView.findViewById(R.id.alertsRB);
			   // The font is loaded from assets each time the view is built, and both tab buttons
			   // share it.
			   typeface=Typeface.createFromAsset(getActivity().getAssets(),"fonts/PT_Sans-Web-Bold.ttf");
			   liveTraffInfoBtn.setTypeface(typeface);
			   alertsBtn.setTypeface(typeface);
			   alertsBtn.setOnClickListener(this);
			   liveTraffInfoBtn.setOnClickListener(this);
			   
			   //USER POST COUNT DISPLAYING
			   int alertCount = route.alertCount;
			   // A count of zero or less keeps the label from the layout.
			   if(alertCount > 0){
				   alertsBtn.setText("USER POSTS " +"("+alertCount+")");
			   }
			   
			   
			   //ROUTE DIRECTIONS
			    if(route.getText_update() == null){
			    	routeListView.setVisibility(View.GONE);
			    	RouteDirectionAdapter adapter = null;
				     adapter=new RouteDirectionAdapter(getActivity(), R.layout.list_item_googleroutedirection,route.getDirections());
				     directionsListView.setAdapter(adapter);
				     directionsListView.setVisibility(View.VISIBLE);
				     
				    
				     adapter.setNotifyOnChange(true);
				     headerTxt.setText("");
				     trffViaRoad.setText(route.getFromAddressOnly());
				     RadioGroup routeResultRG=(RadioGroup)rootView.findViewById(R.id.route_resultRadioGroup);
				     routeResultRG.setVisibility(View.GONE);
				    	  
			    }
			 
			    else
			    {
			    	directionsListView.setVisibility(View.GONE);
			    	// Live updates are the default tab: the update list gets a
			    	// NearbyTimelineAdapter and the live-traffic button is checked.
			    	if(route!=null){
				    	
				    	routeAdapter = new NearbyTimelineAdapter(getActivity(),R.layout.list_item_home_1, route.getText_update());
				    	routeListView.setAdapter(routeAdapter);
				    	routeAdapter.setNotifyOnChange(true);
				    	liveTraffInfoBtn.setChecked(true);
				    }
			    }			 
		      
			    
			    // The alerts button is checked first, because showTimeline drops results while it
			    // isn't. With no road area id there is nothing to fetch, so the empty view shows
			    // at once. Otherwise the fetch starts, a blank adapter holds the list, and the
			    // empty view set last replaces the loader as the list's empty view. The loader
			    // itself stays visible until showTimeline hides it.
			    if(openUserPost){
			    	alertsBtn.setChecked(true);
			    	if(route.getRoadAreaID()==null) {
					   	timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,null);
						routeListView.setAdapter(timelineAdapter);
						timelineAdapter.setNotifyOnChange(true);
						emptyView.setVisibility(View.VISIBLE);
					}
				    else{
				    	loadRoadAreaAlerts(route.getRoadAreaID());
				    	timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,null);
						routeListView.setAdapter(timelineAdapter);
						timelineAdapter.setNotifyOnChange(true);
						alertsBtn.setSelected(true);
						routeListView.setEmptyView(emptyView);
				    }
			    }
		      
		     
		      
		       
	    }
		catch (Exception e) {		
			e.printStackTrace();
			return null;
		}
		return rootView;
	}
	
	/**
	 * Needs routeListView and loaderView, so it can only run after onCreateView. The task gets
	 * this fragment and true, and runs with the road area id and the application's region. The
	 * loader stays shown until showTimeline hides it.
	 */
	private void loadRoadAreaAlerts(String param) {

		GarrerelApplication app = new GarrerelApplication().getInstance();
		roadAreaAsync = new AlertRoadAreaAsync(this, true);
		roadAreaAsync.execute(param,app.getRegion());
		routeListView.setEmptyView(loaderView);
        loaderView.setVisibility(View.VISIBLE);        
	}
	
	/**
	 * Results are dropped unless the alerts tab is still checked, so a fetch that finishes after
	 * the user switched to live traffic never replaces that list, or when the page has left its
	 * rebuilt screen. A null or empty list installs an empty adapter and shows the empty view.
	 */
	public void showTimeline(ArrayList<TRFSocialTimeline> timelineList) {
		
		if(getActivity() != null && alertsBtn.isChecked()==true){
			
			if(timelineList==null ||timelineList.size()==0){
				timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,null);
				loaderView.setVisibility(View.GONE);
				routeListView.setAdapter(timelineAdapter);
				timelineAdapter.setNotifyOnChange(true);
				emptyView.setVisibility(View.VISIBLE);
				 routeListView.setEmptyView(emptyView);
			}else{
				loaderView.setVisibility(View.GONE);
				timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,timelineList);
				routeListView.setAdapter(timelineAdapter);
				timelineAdapter.setNotifyOnChange(true);
				// A scroll listener is registered, but both of its callbacks below are empty.
				routeListView.setOnScrollListener(this);
				routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// Items must be TRFSocialTimeline. The detail screen opens with
							// request code 71, and onActivityResult ignores its result.
							TRFSocialTimeline detailsSocial = 	(TRFSocialTimeline) parent.getItemAtPosition(position);
							Intent detailIntent = new Intent(getActivity(),TRFListDetailActivity.class);
							detailIntent.putExtra("TIMELINE_DETAILS", detailsSocial);
							startActivityForResult(detailIntent, 71);
						} catch (Exception e) {
							Logger.logStackTrace("TimelineFragment", e);
						}	
					}
				});				
			}
		}
		
		
	}
	/**
	 * Unlike the touch listeners, these casts sit outside any try, so the host must be a
	 * TRFMapActivity. Both tabs collapse its sliding panel first if it is open.
	 */
	@Override
    public void onClick(View v) {
        switch(v.getId())
        {
	       case R.id.liveTraffInfoRB:
	    	   if(! (((TRFMapActivity)getActivity()).slidingPanel.isCollapsed()))
	    	   {
	    		   ((TRFMapActivity)getActivity()).collapseMapOnClick(v);
	    	   }
		       // Each click builds a new adapter from the route's updates, so edits made to the
		       // old adapter's view state are not carried over.
		       if(route!=null){
			    	emptyView.setVisibility(View.GONE);
			    	routeAdapter = new NearbyTimelineAdapter(getActivity(),R.layout.list_item_home_1, route.getText_update());
			    	routeListView.setAdapter(routeAdapter);
			    	routeAdapter.setNotifyOnChange(true);
			    }
		    	break;
	       case R.id.alertsRB:
	    	   
	    	   
	    	   if(! (((TRFMapActivity)getActivity()).slidingPanel.isCollapsed()))
	    	   {
	    		   ((TRFMapActivity)getActivity()).collapseMapOnClick(v);
	    	   }
	    	   
	    	   // Each click on the posts tab starts a new fetch, and the blank adapter clears the
	    	   // previous posts meanwhile. If the user switches back to live traffic before the
	    	   // fetch ends, showTimeline drops the result because the alerts button is no longer
	    	   // checked.
	    	   if(route.getRoadAreaID()==null) {
			   	timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,null);
				routeListView.setAdapter(timelineAdapter);
				timelineAdapter.setNotifyOnChange(true);
				emptyView.setVisibility(View.VISIBLE);
				 routeListView.setEmptyView(emptyView);
			}
		    else{
		    	loadRoadAreaAlerts(route.getRoadAreaID());
		    	timelineAdapter = new SocialTimelineAdapter(getActivity(),R.layout.list_item_interactive_timeline,null);
				routeListView.setAdapter(timelineAdapter);
				timelineAdapter.setNotifyOnChange(true);
		    }
	              break;   	 
	       default:
	         break;
        }
    }
	/**
	 * Results for request codes 71 and 61 both arrive here and are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      
	}
	
	/**
	 * The tag must be a TRFSocialTimeline with a non-null source id; the check runs outside the
	 * try. Items whose id is "-1" ignore the click. The view's selected state records whether this
	 * user has liked the item.
	 */
	public void likeButtonOnClick(View v) {
		
		TRFSocialTimeline data = (TRFSocialTimeline) v.getTag();
		if (!data.getSourceUpdateId().equals("-1")){
		try{
			int likeCount = data.getLikesCount();
			
			// With no UserId stored the id is "0". The display name falls back to the fixed
			// default.
			String userIdStr = "0";
			String displayName = "A Roadwatch User";
			long userIdVal = AppPreferences.getLong(getActivity(),"UserId",0L);
			userIdStr = Long.toString(userIdVal);
			String username = AppPreferences.getString(getActivity(),
					"userName", "");
			String userImgUrl = AppPreferences.getString(getActivity(),
							"USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
			String myMobNo1 = AppPreferences.getString(getActivity(),
					"MobileNo", "0");
			
			// When the stored user name is just the stored mobile number, the default name is sent
			// instead.
			if (!username.equals(myMobNo1))
				displayName = username;
			// Without a display name the user is sent to the tutorial screen with request code 52.
			// That screen is started from the activity, so its result goes to the activity's
			// onActivityResult rather than this fragment's.
			if (AppUtils.getUserDisplayName(getActivity())!=null&&!(AppUtils.getUserDisplayName(getActivity()).equalsIgnoreCase(""))){
			if(!v.isSelected()){
				// The count changes before the request is stored, so the list shows 4 becoming 5
				// at once. The adapter is then refreshed.
				likeCount = likeCount+1;
				data.setLikesCount(likeCount);				
				ArrayList<String> likesArr = data.getLikesArr();
				if (likesArr == null){
					likesArr = new ArrayList<String>();
				}
				
				likesArr.add(userIdStr);
				data.setLikesArr(likesArr);
				data.setLiked(true);
				timelineAdapter.notifyDataSetChanged();
				v.setSelected(true);
				UpdateTimelineActivitiesUrlCreator urlCreator1 = new UpdateTimelineActivitiesUrlCreator();
		        String urlLink=urlCreator1.getURL();
			  // Only the display name, the source id, the image URL and "like" carry values in
			  // these parameters.
			  String param=urlCreator1.setParams("", "", "0",
					  																"0", "", "", "",
		    																displayName, data.getSourceUpdateId(), userImgUrl, "like","").toString();
		    	// stores the params & url...
				    FailedOperationStore db = new FailedOperationStore(getActivity());
				    	// The request is not sent here. It is stored with its URL, its parameters
				    	// and state "NEW" for whatever processes that store.
				    	FailedOperation postdata = new FailedOperation();			    	
				        	postdata.setServerUrl(urlLink);
				        	postdata.setServerParams(param);
				        	postdata.setCurrentState("NEW");
				    		db.insert(postdata);
			}else{
				// Unliking lowers the count by one. remove drops only the first matching user id,
				// and a null likes list is left as it is.
				likeCount = likeCount-1;
				data.setLikesCount(likeCount);
				
				ArrayList<String> likesArr = data.getLikesArr();
			
				if (likesArr != null){
				likesArr.remove(userIdStr);
				data.setLikesArr(likesArr);
				}
				data.setLiked(false);
				timelineAdapter.notifyDataSetChanged();
				v.setSelected(false);
				// Everything the unlike needs is passed to its URL creator, so the stored
				// parameters are an empty string.
				UnlikeTimelineUpdateUrlCreator urlCreator1 = new UnlikeTimelineUpdateUrlCreator(data.getSourceUpdateId(),displayName,userIdStr);
		        String urlLink=urlCreator1.getURL();
		    	// stores the params & url...
		    	  FailedOperationStore db = new FailedOperationStore(getActivity());
		    	FailedOperation postdata = new FailedOperation();			    	
		        	postdata.setServerUrl(urlLink);
		        	postdata.setServerParams("");
		        	postdata.setCurrentState("NEW");
		    		db.insert(postdata);
			}
			
		}
		else{
			Intent tutorial = new Intent(getActivity(), TutorialScreenActivity.class);
			tutorial.putExtra("LoginFromLike", true);
			tutorial.putExtra(SignInSignUpActivity.requestCodeKey, 52);
	    	  getActivity().startActivityForResult(tutorial, 52);
			
		}
		}
		catch (Exception e) {
			Logger.logStackTrace("TimelineFragment", e);
		}
	}		
	}
	/**
	 * Items whose id is "-1" ignore the click. Otherwise the compose screen opens as a reply to
	 * this update with request code 61, and its result is ignored by onActivityResult.
	 */
	public void replyButtonOnClick(View v) {
		
		try {
			TRFSocialTimeline data = (TRFSocialTimeline) v.getTag();
			if (!data.getSourceUpdateId().equals("-1")) {
			
			Intent replyIntent = new Intent(getActivity(),ComposeReport.class);
			replyIntent.putExtra("StartTag", 0);
			replyIntent.putExtra("ReportUpdateId", data.getSourceUpdateId());
			replyIntent.putExtra("ReportUpdateObject", data);
			replyIntent.putExtra("IS_COMPOSE_NEW","IS_COMPOSE_REPLY");
			startActivityForResult(replyIntent, 61);
			}
			
		} catch (Exception e) {
			Logger.logStackTrace("TimelineFragment", e);
		}
	}
	/**
	 * Both scroll callbacks do nothing, so registering the listener in showTimeline has no effect.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	
	
	

}
