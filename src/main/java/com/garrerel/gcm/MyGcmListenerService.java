/*
 * Turns incoming GCM messages into analytics calls, stored timeline entries and system
 * notifications. onMessageReceived hands the bundle to handlePush, which reads push_type and
 * branches: some types only drive analytics, while others build an Intent, often with a back
 * stack, and pass them to showNotification. handlePush puts the message text, notification manager
 * and sound into fields that showNotification then reads, so showNotification relies on handlePush
 * having run first. An exception anywhere in handling, such as a missing or non-numeric push_type
 * or push_id, lands in the catch block of handlePush and no notification is posted.
 */
package com.garrerel.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.evnelia.map.ErrorScreenActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.evnelia.map.TRFListDetailActivity;
import com.evnelia.map.WebViewActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.log.Logger;
import com.garrerel.b.AppConstants;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.parking.TimelineStore;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Text from the PushMessage key; handlePush sets it and showNotification uses it as title text
     * and big text, which is why some branches overwrite it before posting.
     */
    private String pushMessage;
    private String locationLatLng;
    private NotificationManager notificationManager;
    /**
     * Overwritten on each showNotification call and only meaningful during that call.
     */
    private PendingIntent pendingIntent=null;
    private Uri soundUri ;
    private int retryCount=0;
    private String activityType;

    
    @Override
	public void onMessageReceived(String from, Bundle data) {
        // The message key is only logged here; handlePush reads the displayed text from
        // PushMessage instead.
        String message = data.getString("message");
        Log.d("GCM Demo", "From: " + from);
        Log.d("GCM Demo", "Message: " + message);
        handlePush(data);
    }

    private void handlePush(final Bundle data) {

         try {
        	 
        	Bitmap notificationBigIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_stat_notify_medium);
        	notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        	 soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        	String pushType = data.getString("push_type");
        	String push_id = data.getString("push_id");
			pushMessage = data.getString("PushMessage");
            activityType =data.getString("activity_type");
			// Stays 0 when activity_type is absent; a non-numeric value throws and ends handling
			// in the catch block.
			int pushActivityType=0;
			if(activityType!=null)
				pushActivityType=Integer.parseInt(activityType);

			// Only types 1 through 6 reach analytics; for example type 9 is not logged, while
			// types 3 and 6 are logged with an empty type name.
			if((Integer.parseInt(pushType)<7) &&(Integer.parseInt(pushType)>0)  ) {
				logPushEvent(pushType, pushMessage);
			}

				// Types without a case, such as 3 or 6, fall to default and do nothing beyond the
				// logging above.
				switch (Integer.parseInt(pushType)) {

					// Types 61 and 51 only call analytics and post no notification.
					case 61:
						AnalyticsHelper.onActivityResumed(this);

						break;

					case 51:

						System.out.println("inside push 51");
						AnalyticsHelper.init(this);
						AnalyticsHelper.trackAppLaunched(this);
						break;

					case 1: // newsfeed alert
					{
						// With a message, the payload picks one of three detail-screen setups:
						// timeline_activity first, then news_feed, then none.
						if (pushMessage != null) {
							String profilePicURL = data.getString("profile_pic");
							Intent timelineIntent;
							// A full timeline entry is rebuilt from the JSON, stored and announced
							// to any listener, then handed to the detail screen.
							if (data.getString("timeline_activity") != null) {
								String timelineActivity = data.getString("timeline_activity");
								JSONObject timelineJson = new JSONObject(timelineActivity);
								String serverTime = timelineJson.getString("ServerTime");
								TRFSocialTimeline timeline = new TRFSocialTimeline(timelineJson, serverTime);
								// With AreaName present the text becomes TextUpdate and AreaName
								// joined by a bar, for example "Road closed|Downtown".
								if (timelineJson.has("AreaName")) {
									timeline.setAreaName(timelineJson.getString("AreaName"));
									timeline.setTextUpdate(timelineJson.getString("TextUpdate") + "|"
											+ timelineJson.getString("AreaName"));
								} else {
									timeline.setTextUpdate(timelineJson.getString("TextUpdate"));
								}
								timeline.setSource(timelineJson.getInt("Source"));
								timeline.setProfilepicURL(profilePicURL);
								timeline.setSourceUpdateId(timelineJson.getString("UpdateId"));
								timeline.setActivityType(pushActivityType);
								if (timelineJson.has("FromUserName")) {
									timeline.setFromUser(timelineJson.getString("FromUserName"));
								} else {
									timeline.setFromUser("A RoadPulse User");
								}
								// The entry is stored before listeners are told, so a listener
								// reacting to the call finds it already stored.
								TimelineStore.storeTimeline(timeline, getApplicationContext());
								notifyNotificationReceived();
								timelineIntent = new Intent(getApplicationContext(), TRFListDetailActivity.class);
								timelineIntent.putExtra("TIMELINE_PUSH_ID", push_id);
								timelineIntent.putExtra("TIMELINE_DETAILS", timeline);
								timelineIntent.putExtra("PUSH_MESSAGE", pushMessage);
							} else if (data.getString("news_feed") != null) {
								String newsFeed = data.getString("news_feed");
								JSONObject newsFeedJson = new JSONObject(newsFeed);
								String serverTime = newsFeedJson.getString("ServerTime");
								TRFSocialTimeline timeline = new TRFSocialTimeline(newsFeedJson, serverTime);
								timeline.setTextUpdate(pushMessage);
								timelineIntent = new Intent(getApplicationContext(), TRFListDetailActivity.class);
								timelineIntent.putExtra("TIMELINE_PUSH_ID", push_id);
								timelineIntent.putExtra("TIMELINE_DETAILS", timeline);
								timelineIntent.putExtra("PUSH_MESSAGE", pushMessage);
							} else {
								// No payload: the detail screen gets an empty TIMELINE_DETAILS
								// string and a push source marker.
								timelineIntent = new Intent(getApplicationContext(), TRFListDetailActivity.class);
								timelineIntent.putExtra("TIMELINE_SCREEN_SRC", "push");
								timelineIntent.putExtra("TIMELINE_PUSH_ID", push_id);
								timelineIntent.putExtra("TIMELINE_DETAILS", "");
								timelineIntent.putExtra("PUSH_MESSAGE", pushMessage);
							}
							// The back stack holds the declared parents of TRFListDetailActivity
							// and then the target intent; showNotification turns it into the
							// PendingIntent.
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
							stackBuilder.addParentStack(TRFListDetailActivity.class);
							stackBuilder.addNextIntent(timelineIntent);
							showNotification(push_id, notificationBigIcon, soundUri, timelineIntent, stackBuilder);
							Logger.debug("GCM Demo", push_id);
						} else {
							// Without a message the main screen opens instead, and pushMessage is
							// cleared so the notification shows empty text.
							Intent mainScreenIntent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
							mainScreenIntent.putExtra("TIMELINE_SCREEN_SRC", "push");
							mainScreenIntent.putExtra("TIMELINE_PUSH_ID", push_id);
							mainScreenIntent.putExtra("TIMELINE_DETAILS", "");
							pushMessage = "";
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
							stackBuilder.addParentStack(TRFListDetailActivity.class);
							stackBuilder.addNextIntent(mainScreenIntent);
							showNotification(push_id, notificationBigIcon, soundUri, mainScreenIntent, stackBuilder);
						}
						break;
					}

					case 2:
						locationLatLng = data.getString("loc_latlng");

						// Same choice as type 1 without a payload: a message opens the detail
						// screen, otherwise the main screen opens with no extras.
						if ((pushMessage != null)) {


							Intent timeScreenIntent = new Intent(getApplicationContext(), TRFListDetailActivity.class);
							timeScreenIntent.putExtra("TIMELINE_SCREEN_SRC", "push");
							timeScreenIntent.putExtra("TIMELINE_PUSH_ID", push_id);
							timeScreenIntent.putExtra("TIMELINE_DETAILS", "");

							// Synthetic back stack so that navigating back from the opened screen stays in the app
							TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

							// Adds the back stack to the intent, but not the launched Activity itself
							stackBuilder.addParentStack(TRFListDetailActivity.class);

							// Adds the Intent that starts the Activity to the top of the stack
							stackBuilder.addNextIntent(timeScreenIntent);
							showNotification(push_id, notificationBigIcon, soundUri, timeScreenIntent, stackBuilder);


						} else {
							TaskStackBuilder stackBuilder;
							Intent parkRideIntent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
							stackBuilder = TaskStackBuilder.create(this);
							stackBuilder.addParentStack(TRFListDetailActivity.class);
							stackBuilder.addNextIntent(parkRideIntent);
							showNotification(push_id, notificationBigIcon, soundUri, parkRideIntent, stackBuilder);
						}
						break;

					case 4: //App Store
						// A null back stack makes showNotification set new-task and clear-task
						// flags on this intent itself.
						Uri uri = Uri.parse("market://details?id=com.evnelia.map");
						Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
						showNotification(push_id, notificationBigIcon, soundUri, goToMarketIntent, null);
						break;

					case 5: //whats new
					{
						String pushLink = data.getString("bloglink");
						// A missing or blank bloglink falls back to the saved whatsNewUrl
						// preference, and to a built-in address when that is unset.
						if (pushLink == null || pushLink.trim().isEmpty()) {
							pushLink = AppPreferences.getString(getApplicationContext(), "whatsNewUrl", "http://www.roadpulse.example/blog");
						}
						// The link is stored and listeners told before the network check, so it is
						// kept even when no notification follows.
						TimelineStore.storeString(pushLink, getApplicationContext());
						notifyNotificationReceived();

						// With a connection a notification opening the web view is posted; without
						// one showNoInternetError runs instead of posting anything.
						boolean isReminder = WebViewActivity.isNetworkAvailable(getApplicationContext());
						if (isReminder) {
							AppUtils.debugMode = false;
							Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
							i.putExtra("urlIntent", pushLink);
							i.putExtra(WebViewActivity.PUSH_MESSAGE_EXTRA, pushMessage);
							showNotification(push_id, notificationBigIcon, soundUri, i, null);
						} else {
							showNoInternetError();
						}

						break;
					}

					case 9: // route push: opens the main screen with a deep link between two locations
					{
						// recentRoute is freshly created, so the addresses given to TRF_POI come
						// from its initial state, while names and coordinates come from the push.
						RecentRoute recentRoute = new RecentRoute();
						data.getString("badge");
						String source = data.getString("source");
						String destination = data.getString("destination");
						String lat_latlng_source = data.getString("source_loc");
						String lat_latlng_destination = data.getString("destination_loc");

						// source_loc and destination_loc are JSON objects whose lat and lng fields
						// are read as strings and parsed to doubles; a missing field or unparsable
						// value throws into the catch block.
						JSONObject json = new JSONObject(lat_latlng_source);
						String source_lat = json.getString("lat");
						String source_lng = json.getString("lng");

						TRF_LATLNG latLng = new TRF_LATLNG(Double.parseDouble(source_lat),Double.parseDouble(source_lng));

						JSONObject json_dest = new JSONObject(lat_latlng_destination);
						String destination_lat = json_dest.getString("lat");
						String destination_lng = json_dest.getString("lng");
						TRF_LATLNG latLng1 = new TRF_LATLNG(Double.parseDouble(destination_lat),Double.parseDouble(destination_lng));

						TRF_ROUTE trf_route = new TRF_ROUTE();

						TRF_POI trf_poi = new TRF_POI(recentRoute.getFromAddress());
						trf_poi.setLatlng(latLng);
						trf_poi.setName(source);
						trf_route.starting_point = trf_poi;

						TRF_POI trf_poi1 = new TRF_POI(recentRoute.getToAddress());
						trf_poi1.setLatlng(latLng1);
						trf_poi1.setName(destination);

						trf_route.destination_point = trf_poi1;

						// The deep link carries both coordinates and both place names to the main
						// screen under deepLinkExtra.
						TRF_DEEP_LINKING linkParams = new TRF_DEEP_LINKING();
						linkParams.startLocation = trf_poi.getLatLng();
						linkParams.endLocation = trf_poi1.getLatLng();
						linkParams.startLocationAddress = source;
						linkParams.endLocationAddress = destination;

						Intent intent9 = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
						intent9.putExtra(AppConstants.deepLinkExtra, linkParams);
						intent9.putExtra(AppConstants.travelTimePushExtra, AppConstants.travelTimePushExtra);

						intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						showNotification(push_id, notificationBigIcon, soundUri, intent9, null);
						break;
					}

					default:


				}
        }
        catch(Exception e){
        	 Intent upgradeIntent = new Intent(this,ErrorScreenActivity.class);
             pendingIntent = PendingIntent.getActivity(this, 0, upgradeIntent, 0);
             upgradeIntent.putExtra("err_title", "Error");
             upgradeIntent.putExtra("err_detail", AppConstants.upgradeMessage);
             upgradeIntent.putExtra("err_img", "");
        }
    }

    //this method will be used when a push comes up and we want to refresh the timeline
    private void notifyNotificationReceived() {
        // The listener is told only when one is registered; otherwise nothing happens.
        GarrerelApplication application = new GarrerelApplication().getInstance();
        if (application.getNotificationListener() != null) {
            application.getNotificationListener().onNotificationReceived();
        }

    }

    public void showNoInternetError(){
    	Intent upgradeIntent = new Intent(this,ErrorScreenActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, upgradeIntent, 0);
        upgradeIntent.putExtra("err_title", "No Internet");
        upgradeIntent.putExtra("err_detail", AppConstants.noConnectionMessage);
        upgradeIntent.putExtra("err_img", "");
    }

    /**
     * Sends a "Push Message Received" event with the saved profile city, empty if unset, a
     * readable type name and the message text; types other than 1, 2, 4 and 5 get an empty name.
     */
    public void logPushEvent(String pushType,String pushMessage){
        String pushTypeName="";

        String cityName= AppPreferences.getString(getApplicationContext(), "profileCity", "");
        if(pushType.equalsIgnoreCase("1"))
            pushTypeName="Newsfeed Alert";
        else if(pushType.equalsIgnoreCase("2"))
            pushTypeName="Newsfeed Interaction";
        else if(pushType.equalsIgnoreCase("4"))
            pushTypeName="App Store";
        else if(pushType.equalsIgnoreCase("5"))
            pushTypeName="Blog Update";


        HashMap<String, Object> map = new HashMap<>();
        map.put("City", cityName);
        map.put("Push Type", pushTypeName);
        map.put("Push Text", pushMessage);
        // Analytics is initialized before each event is tracked.
        AnalyticsHelper.init(this);
        AnalyticsHelper.trackEventWithData("Push Message Received", map);


    }

    /**
     * push_id doubles as the PendingIntent request code and the notification id, so a later push
     * with the same id replaces the earlier notification and its PendingIntent; a non-numeric id
     * throws back to handlePush.
     */
    public void showNotification(String push_id,Bitmap notificationBigIcon,Uri soundUri,Intent intent9,TaskStackBuilder stackBuilder){

        if (stackBuilder != null) {
            // With a back stack, tapping launches the whole synthetic stack, so Back returns
            // through the parent screens.
            pendingIntent = stackBuilder.getPendingIntent( Integer.parseInt(push_id), PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            // Without a back stack the intent starts in a fresh task that clears any existing one
            // and is not kept in history; setFlags replaces any flags set earlier.
            intent9.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT writes this push's extras into an existing PendingIntent with
            // the same id and an equal intent. Extras are not part of that equality.
            pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(push_id), intent9, PendingIntent.FLAG_UPDATE_CURRENT);
        }


            //Build Notification
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_notify_small)
                    .setLargeIcon(notificationBigIcon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(pushMessage)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage))
                    .setSound(soundUri)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

                // Tapping the notification also dismisses it.
                notificationBuilder.setAutoCancel(true);

            notificationBuilder.setContentIntent(pendingIntent);

            notificationBuilder.getNotification().setLatestEventInfo(this, "RoadPulse", pushMessage, pendingIntent);

            notificationManager.notify(Integer.parseInt(push_id), notificationBuilder.getNotification());

    }



}
