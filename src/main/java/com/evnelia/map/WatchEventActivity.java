/*
 * Shows one timeline post, read from intent extras and a TRFSocialTimeline, as a top card and a
 * bottom card over a map, with like, reply and share actions. onCreate reads the extras, binds the
 * views, places the bottom bar and loads the slide animations; marker and map taps then slide both
 * cards in or out, tracked by cardVisible. showTimeline is the public entry that copies the post
 * into fields and either fills the cards or hides them once the post is more than 15 minutes old.
 * Likes toggle through updateLikeCount and are queued as pending server operations in a
 * FailedOperationStore instead of being sent here. Replies open ComposeReport, and the new reply
 * count is handed back to this activity's caller in onActivityResult.
 */
package com.evnelia.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnelia.fragments.custom.ErrorDialogFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.garrerel.a.Variant;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.core.TRFLikes;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POLYLINE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchEventActivity extends BaseActivity implements View.OnClickListener {

    public static String areaNameExtra = "areaName";

    private TextView titleView, timeView, likeCountView, replyCountView, locationView;
    private ImageButton likeButton;
    private GoogleMap map;
    /**
     * These strings are filled by showTimeline and read by populateViews and
     * shareButtonFromPushOnClick; profileImageUri is set only in populateViews and then goes out
     * with like requests.
     */
    private String username, text, timeText, profileImageUri, mapData,
            newsFeed;
    private int likeCount, replyCount;
    private TRF_LATLNG latLng;
    private TrafficMapView mapView2;
    /**
     * Holds this activity so the animation loading and the toasts can pass it as the Context.
     */
    private WatchEventActivity activity;
    private String pushId;
    private String correlationId;
    private long userId;
    private String expiry;
    private TRFSocialTimeline socialTimeline;
    private LinearLayout bottomMain;
    private RelativeLayout mapControls;
    private String eventLocationKey = "WATCH_EVENT_LOCATION";
    RelativeLayout card;
    LinearLayout bottomCard;
    Animation slideInTop, slideOutTop, slideInBottom, slideOutBottom;
    private ErrorDialogFragment noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_event);

        SpannableString s = new SpannableString("Routes");
        s.setSpan(new FontSpan(this, ""), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppUtils.applyActionBarYellow(getSupportActionBar(), s);
        getSupportActionBar().hide();
        ImageView imgBack = (ImageView) this.findViewById(android.R.id.home);
        imgBack.setImageResource(R.drawable.ic_indicator_go_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The order matters: startSdkService must run before moveTo below because it sets latLng,
        // and loadAnimations must run before the listeners below can start any of the slide
        // animations.
        activity = this;
        bindViews();
        startSdkService();
        setupBottomBar();
        loadAnimations();
        mapView2.moveTo(latLng, true);

        // tapping a marker brings the cards back
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            // Returning false in both branches lets the map keep its default marker handling,
            // which Google Maps runs whenever this listener returns false.
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (!cardVisible) {
                    card.startAnimation(slideInTop);
                    bottomCard.startAnimation(slideInBottom);
                    card.setVisibility(View.VISIBLE);
                    bottomCard.setVisibility(View.VISIBLE);
                    cardVisible = true;
                    return false;
                }
                return false;
            }
        });

        // tapping the map hides the cards
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                if (cardVisible) {
                    card.startAnimation(slideOutTop);
                    bottomCard.startAnimation(slideOutBottom);
                    // Visibility is set right after the slide-out starts, so the cards end up
                    // GONE; a later marker tap reverses this, but only while cardVisible is false.
                    card.setVisibility(View.GONE);
                    bottomCard.setVisibility(View.GONE);
                    cardVisible = false;
                }

            }
        });

    }

    /**
     * Reads every intent extra this screen depends on and parses the "mapdata" JSON into
     * polylines, one TRF_POLYLINE per entry of its "lines" array, each built from that entry's
     * "color", "line" and "class" keys.
     */
    private void startSdkService() {

        latLng = (TRF_LATLNG) getIntent().getSerializableExtra("TRF_LAT_LNG");
        message = getIntent().getStringExtra("message");
        this.correlationId = getIntent().getStringExtra("correlation_id");
        pushId = getIntent().getStringExtra("push_id");
        mapData = getIntent().getStringExtra("mapdata");
        newsFeed = getIntent().getStringExtra("news_feed");
        currentTime = Calendar.getInstance().getTimeInMillis();
        postTime = getIntent().getLongExtra("time", 0);
        // Whole minutes since the post, with integer division dropping any remainder: a "time"
        // extra 20.5 minutes old gives 1,230,000 ms / 60,000 = 20. A missing "time" extra defaults
        // to 0, so the result is the current epoch time in minutes, far above the 15-minute limit
        // that showTimeline checks.
        elapsedMins = (currentTime - postTime) / (1000 * 60);
        elapsedSinceLoad = elapsedMins;
        String s = DateUtils.formatElapsedTime(postTime);
        System.out.println("Elaplsed Time is : " + s);
        System.out.println("Received Time is : " + postTime);
        System.out.println("Current Time is : " + currentTime);
        System.out.println("Time is : " + elapsedSinceLoad);

        String pBoxString = getIntent().getStringExtra("parentBox");
        List<TRF_POLYLINE> polylinelist = new ArrayList<TRF_POLYLINE>();
        JSONArray pBoxArray;
        // The first JSONException ends the whole block. If "parentBox" is not a valid JSON array,
        // or "mapdata" lacks "expiry" or "lines", the fields and polylines after that point stay
        // unset, and the exception is only printed.
        try {
            pBoxArray = new JSONArray(pBoxString);
            System.out.println("Received JSON ARRAY PBOX : " + pBoxArray);
            JSONObject mapDataObject = new JSONObject(mapData);
            expiry = mapDataObject.getString("expiry");
            JSONArray newsFeedObject = new JSONArray();
            JSONArray polylineArray = mapDataObject.getJSONArray("lines");
            // A line entry missing any of its three keys throws here, which stops the loop and
            // leaves out that entry and every entry after it.
            for (int i = 0; i < polylineArray.length(); i++) {
                JSONObject polylinesDataObject = polylineArray
                        .getJSONObject(i);
                TRF_POLYLINE polyline = new TRF_POLYLINE();
                polyline.setColor(polylinesDataObject.getString("color"));
                polyline.setEncodedPolyline(polylinesDataObject
                        .getString("line"));
                polyline.setPolylineClass(Variant.valueOf(polylinesDataObject
                        .getString("class")));
                polylinelist.add(polyline);
            }
            JSONObject newsFeedData = new JSONObject(newsFeed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void bindViews() {
        card = (RelativeLayout) findViewById(R.id.rlCard);
        bottomCard = (LinearLayout) findViewById(R.id.bottomCard);
        bottomMain = (LinearLayout) findViewById(R.id.llBottomMain);
        reportTypeView = (TextView) findViewById(R.id.reportType);
        mapControls = (RelativeLayout) findViewById(R.id.map_controls);

        titleView = (TextView) findViewById(R.id.list_item_text_title);
        timeView = (TextView) findViewById(R.id.time_mins);
        likeCountView = (TextView) findViewById(R.id.likeCount);
        replyCountView = (TextView) findViewById(R.id.replyCount);
        viaRoadView = (TextView) findViewById(R.id.ViaRoadBottom);
        viaMinsView = (TextView) findViewById(R.id.ViaMins);
        likeButton = (ImageButton) findViewById(R.id.like);
        locationView = (TextView) findViewById(R.id.reportTypeLoc);
    }

    /**
     * Copies the fields set by showTimeline into the card views and runs only from there, so it
     * needs bindViews to have run first.
     */
    private void populateViews() {
        // Timeline parts
        reportTypeView.setText(text);
        titleView.setText(username);
        timeView.setText(timeText);
        String likeCountDisplay = String.valueOf(likeCount);
        String replyCountDisplay = String.valueOf(replyCount);

        likeCountView.setText(likeCountDisplay);
        replyCountView.setText(replyCountDisplay);
        locationView.setText(location);
        // The stored profile image URI is loaded only for a user with a non-empty display name;
        // for anyone else profileImageUri keeps its earlier value, which starts as null.
        if ((AppUtils.getUserDisplayName(this) != null)
                && !(AppUtils.getUserDisplayName(this)
                .equalsIgnoreCase(""))) {
            profileImageUri = AppPreferences.getString(this,
                    "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
        }
    }

    private View bottomBar;

    /**
     * The starting position of 600 is applied once and then replaced in setupBottomBar by a value
     * based on the screen height.
     */
    private float bottomBarY=600f;
    int screenHeight=-1;
    /**
     * Pins the bottom bar at the screen height minus 112 dp. For example, with a 1920 px display
     * and dpToPx returning 336, the bar's y becomes 1920 - 336 = 1584.
     */
    private void setupBottomBar() {
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setY(bottomBarY);
        int toolBarheight = AppUtils.dpToPx(this, 112);
        Display display = getWindowManager().getDefaultDisplay();
        int height;
        // Display.getSize exists from API 13 on, so older devices fall back to the deprecated
        // getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight(); // deprecated
        }
        screenHeight=height;
        bottomBarY = height - toolBarheight;
        bottomBar.setY(bottomBarY);
    }

    /**
     * Toggles the current user's like on the shown post. The button is first cleared and then
     * re-selected if the user's id appears in the likes list, so that list, not the button's
     * previous state, decides whether this tap likes or unlikes.
     */
    public void likeButtonFromPushOnClick(View v) {
        AppUtils.showToast(activity, "Like Post");
        try {
            // A source update id of "-1" marks a post that can't be liked, and the tap then does
            // nothing beyond the toast.
            if (!socialTimeline.getSourceUpdateId().equals("-1")) {
                String userName = AppPreferences.getString(WatchEventActivity.this,
                        "userName", "A Roadwatch User");
                userId = AppPreferences.getLong(WatchEventActivity.this, "UserId", 0);
                String mobileNo = AppPreferences.getString(WatchEventActivity.this,
                        "MobileNo", "0");
                // A stored user name equal to the stored mobile number is replaced by the generic
                // name, so the number itself never goes out as the name in the like request.
                if (userName.equals(mobileNo)) {
                    userName = "A Roadwatch User";
                }
                likeCount = socialTimeline.getLikesCount();
                likeButton.setSelected(false);
                if (socialTimeline.getLikesArr() != null) {
                    for (int i = 0; i < socialTimeline.getLikesArr().size(); i++) {
                        // A likes entry that is not numeric makes parseLong throw. The catch
                        // below then logs the error and drops the whole tap.
                        if (userId == Long.parseLong(socialTimeline
                                .getLikesArr().get(i))) {
                            socialTimeline.setLiked(true);
                            likeButton.setSelected(true);
                        }
                    }
                }
                // A non-empty display name is the test for a signed-in user; anyone else is sent
                // to the tutorial and sign-in flow below.
                if (AppUtils.getUserDisplayName(WatchEventActivity.this) != null
                        && !AppUtils.getUserDisplayName(
                        WatchEventActivity.this).equalsIgnoreCase("")) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("from", "newsfeed_detail");
                    data.put("user-type", "logged-user");
                    AnalyticsHelper.trackEventWithData("Tap on Useful", data);
                    // Like branch: it adds a local entry to the shared static likes list if that
                    // list exists, raises the count by one, and queues the request instead of
                    // sending it.
                    if (!likeButton.isSelected()) {
                        if (LikesListActivity.likesList != null) {
                            TRFLikes likesData = new TRFLikes();
                            likesData.setUserID(userId);
                            likesData.setUserName(userName);
                            likesData.setProfilepicURL(profileImageUri);
                            likesData.setTime("Few seconds ago");
                            LikesListActivity.likesList.add(likesData);
                        }
                        updateLikeCount(socialTimeline.getLikesCount() + 1);

                        UpdateTimelineActivitiesUrlCreator creator = new UpdateTimelineActivitiesUrlCreator();
                        String serverUrl = creator.getURL();
                        String serverParams = creator
                                .setParams("", "", "0", "0", "", "", "",
                                        userName,
                                        socialTimeline.getSourceUpdateId(),
                                        profileImageUri, "like", "")
                                .toString();
                        // The like is stored as a FailedOperation in state "NEW" with its URL and
                        // parameters, leaving the actual sending to whatever reads that store.
                        FailedOperationStore _failedOpStore = new FailedOperationStore(
                                WatchEventActivity.this);
                        FailedOperation _failedOp = new FailedOperation();
                        _failedOp.setServerUrl(serverUrl);
                        _failedOp.setServerParams(serverParams);
                        _failedOp.setCurrentState("NEW");
                        _failedOpStore.insert(_failedOp);
                    } else {
                        // Unlike runs only while the count read above is positive, so a selected
                        // button with a zero count changes nothing.
                        if (likeCount > 0) {
                            if (LikesListActivity.likesList != null) {
                                // Only the first entry with this user's id is removed; any
                                // duplicates stay in the list.
                                int itemToBeDeleted = -1;
                                for (int i = 0; i < LikesListActivity.likesList
                                        .size(); i++) {
                                    if (LikesListActivity.likesList.get(i)
                                            .getUserID() == userId) {
                                        itemToBeDeleted = i;
                                        break;
                                    }
                                }
                                if (itemToBeDeleted != -1) {
                                    LikesListActivity.likesList
                                            .remove(itemToBeDeleted);
                                }
                            }

                            updateLikeCount(socialTimeline.getLikesCount() - 1);

                            // The unlike URL carries the update id, user name and user id itself,
                            // so the queued operation's parameter string is empty.
                            UnlikeTimelineUpdateUrlCreator uncreator = new UnlikeTimelineUpdateUrlCreator(
                                    socialTimeline.getSourceUpdateId(),
                                    userName, Long.toString(userId));
                            String serverUrl = uncreator.getURL();
                            String serverParams = "";
                            FailedOperationStore _failedOpStore = new FailedOperationStore(
                                    WatchEventActivity.this);
                            FailedOperation _failedOp = new FailedOperation();
                            _failedOp.setServerUrl(serverUrl);
                            _failedOp.setServerParams(serverParams);
                            _failedOp.setCurrentState("NEW");
                            _failedOpStore.insert(_failedOp);
                        }
                    }
                } else {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("from", "newsfeed_detail");
                    data.put("user-type", "unlogged-user");
                    AnalyticsHelper.trackEventWithData("Tap on Useful", data);
                    // Request code 0x34 goes both in the extras under
                    // SignInSignUpActivity.requestCodeKey and to startActivityForResult.
                    Intent intent = new Intent(WatchEventActivity.this,
                            TutorialScreenActivity.class);
                    intent.putExtra("LoginFromLike", true);
                    intent.putExtra(SignInSignUpActivity.requestCodeKey, 0x34);
                    startActivityForResult(intent, 0x34);
                }
            }
        } catch (Exception ex) {
            // Any exception in the tap, for example a non-numeric likes entry, is printed and
            // drops the whole tap, leaving the count and the button as they were at that point.
            ex.printStackTrace();
        }

    }

    /**
     * Chooses like or unlike by comparing the new count with the stored one. With 4 likes,
     * updateLikeCount(5) takes the first branch: it stores 5, selects the button and adds the
     * user's id as a string. updateLikeCount(4) on 5 likes takes the else branch and removes that
     * id string. An equal count also goes to the else branch.
     */
    private void updateLikeCount(int count) {
        likeButton.setEnabled(true);
        // A negative count changes nothing except re-enabling the button.
        if (count >= 0) {
            if (count > socialTimeline.getLikesCount()) {
                socialTimeline.setLikesCount(count);
                likeButton.setSelected(true);
                socialTimeline.setLiked(true);
                if (socialTimeline.getLikesArr() == null) {
                    socialTimeline.setLikesArr(new ArrayList<String>());
                }
                socialTimeline.getLikesArr().add(userId + "");
            } else {
                socialTimeline.setLikesCount(count);
                likeButton.setSelected(false);
                socialTimeline.setLiked(false);
                if (socialTimeline.getLikesArr() == null) {
                    socialTimeline.setLikesArr(new ArrayList<String>());
                }
                // Removal matches the id's decimal string, the same form that the like branch
                // adds.
                socialTimeline.getLikesArr().remove(userId + "");
            }
            String likeCountDisplay = String.valueOf(socialTimeline
                    .getLikesCount());
            likeCountView.setText(likeCountDisplay);
        }

    }

    /**
     * A pushId of "-1" blocks replies. Otherwise ComposeReport opens with request code 0x3d and
     * the whole timeline object attached.
     */
    public void replyButtonFromPushOnClick(View v) {
        if (!this.pushId.equals("-1") ) {
            Intent reportIntent = new Intent(this, ComposeReport.class);
            reportIntent.putExtra("StartTag", 0);
            reportIntent.putExtra("ReportUpdateId", pushId);
            reportIntent.putExtra("ReportUpdateObject", socialTimeline);
            reportIntent.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");
            startActivityForResult(reportIntent, 0x3d);
            // The reply count shown here is the one already stored on socialTimeline; it is read
            // right after the launch, before the reply screen returns anything.
            int replyCount = socialTimeline.getReplyCount();
            String replyCountDisplay = String.valueOf(replyCount);

            replyCountView.setText(replyCountDisplay);
        }
    }

    public void shareButtonFromPushOnClick(View v) {
        // The share text joins the user name, the message and the time text with a status URL
        // built from pushId; any of these still unset shows up as "null".
        String shareText = username + ": " + text + ", " + (timeText)
                + " , " + "Information provided by www.roadwatch.example/timeline/status/"
                + pushId + "/replies/true";
        AppUtils.shareToSocialAppsPlain(this, shareText);
    }

    public void onClick(View v) {}

    /**
     * Only a result code of 0x3d is handled. The "Reply Count" string from ComposeReport is
     * parsed, stored on the timeline and passed back to this activity's own caller as a string
     * under the same key with RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0x3d) {
            String sReplyCount = data.getStringExtra("Reply Count");
            int replyCount = Integer.parseInt(sReplyCount);
            socialTimeline.setReplyCount(replyCount);
            Intent replyCountIntent = new Intent();
            replyCountIntent.putExtra("Reply Count", Integer.toString(socialTimeline.getReplyCount()));
            setResult(RESULT_OK, replyCountIntent);
        }

    }

    private void loadAnimations() {
        slideInTop = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
        slideOutTop = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
        slideInBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
        slideOutBottom = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom_watch_event);
    }

    /**
     * Starts true, so the first map tap hides the cards and a marker tap does nothing until then.
     */
    boolean cardVisible = true;
    long postTime;
    long elapsedMins;
    long currentTime;
    long elapsedSinceLoad;
    private TextView reportTypeView;
    private TextView viaRoadView;
    private TextView viaMinsView;
    private String message;
    private String location;

    /**
     * A null timeline is ignored. A timeline whose textUpdate is null brings up a "no longer
     * available" dialog, which is created once and reused on later calls. Any other timeline
     * becomes socialTimeline, and every action on this screen reads from it.
     */
    public void showTimeline(TRFSocialTimeline mTimeLine) {
        if (mTimeLine != null) {
            try {
                if (mTimeLine.textUpdate == null) { // when there is no
                    // timeline display an error
                    // dialog
                    if (noticeDialog == null) {
                        noticeDialog = ErrorDialogFragment
                                .newInstance(this, "The content you are looking for is no longer available");
                    }
                    noticeDialog.show(getFragmentManager(), "");
                } else {
                    socialTimeline = mTimeLine;
                    username = socialTimeline.getUsername();
                    text = socialTimeline.getTextUpdate();
                    System.out.println("Message before edit is : " + socialTimeline.getTextUpdate());
                    likeCount = socialTimeline.getLikesCount();
                    replyCount = socialTimeline.getReplyCount();
                    // the text holds the message followed by the location, separated by '|'
                    String[] userMessage = text.split("\\|");
                    // For example, "Jam near the bridge|MG Road" gives text "Jam near the bridge"
                    // and location "MG Road". With no '|', location keeps its previous value,
                    // which starts as null.
                    if (userMessage.length > 0) {
                        text = userMessage[0];
                        if (userMessage.length > 1) {
                            location = userMessage[1];
                        }
                    }
                    timeText = socialTimeline.getTime();
                    System.out.println("Details are : UserName " + username
                            + ", Message " + text + ", Time " + timeText
                            + ", Likes are " + likeCount + " and replies are "
                            + replyCount);
                    System.out.println("Location in message is : " + location);
                    // The age comes from the "time" extra read in startSdkService, so a post more
                    // than 15 minutes old gets its cards hidden and the views are never filled.
                    if (elapsedSinceLoad > 15) {
                        hideCard();
                    } else {
                        populateViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides both cards without animation and leaves cardVisible true, so the next map tap, not a
     * marker tap, is the one that acts.
     */
    private void hideCard() {
        card.setVisibility(View.GONE);
        bottomCard.setVisibility(View.GONE);
        AppUtils.showToast(activity, "15 mins logic here.....");
    }
}
