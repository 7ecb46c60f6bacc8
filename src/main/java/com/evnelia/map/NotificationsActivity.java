/*
 * Shows the stored timeline notifications in a list, or an empty-state panel when there are none.
 * onCreate sets up the toolbar and then initViews, which reads the unread count and the timelines
 * from TimelineStore, picks which of the two layouts is visible and wires the list and the compose
 * button. Tapping an entry removes it from the store by its source update id and opens either a
 * detail screen or a web view. Leaving by back or by the toolbar's home button lands on the main
 * drawer activity.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrerel.common.log.Logger;
import com.garrerel.common.adapter.NotificationAdapter;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.parking.TimelineStore;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity {

	private TextView composeButton;
	private LinearLayout noNotificationsLayout, notificationContentLayout;
	private ListView notificationList;
	private NotificationAdapter adapter;
    private int notificationCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_activity);
		startSdkService();
		initViews();
	}

	/**
	 * Builds only the toolbar: the title gets a FontSpan over its full length, then the bar is
	 * styled and given a dismiss icon as its up button.
	 */
	private void startSdkService() {
		SpannableString s = new SpannableString("Notifications");
	    s.setSpan(new FontSpan(this, ""), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.dismiss_button);
	}

	private void initViews() {
		noNotificationsLayout=(LinearLayout)findViewById(R.id.llNoNotificationsView);
		composeButton=(TextView)findViewById(R.id.tvBtnCompose);
		notificationContentLayout=(LinearLayout)findViewById(R.id.llNotificationContent);
		notificationList=(ListView)findViewById(R.id.lvNotificationList);

		// The count is read before clearStore runs, so the visibility choice below rests on the
		// store's state when the screen opened.
		notificationCount = TimelineStore.getUnreadCount(getApplicationContext());
		System.out.println("Total Notification Count is : "+ notificationCount);
		TimelineStore.clearStore(getApplicationContext());

		if(notificationCount==0){
			noNotificationsLayout.setVisibility(View.VISIBLE);
			notificationContentLayout.setVisibility(View.GONE);
		}else{
			noNotificationsLayout.setVisibility(View.GONE);
			notificationContentLayout.setVisibility(View.VISIBLE);
			List<TRFSocialTimeline> itemList;
			// adapter starts null and initViews runs only from onCreate, so the list is built once
			// per activity instance.
			if(adapter==null){
				itemList = new ArrayList<TRFSocialTimeline>();
				itemList = TimelineStore.getTimelines(getApplicationContext());
				// A non-zero count with no stored timelines still shows the empty panel. For
				// example, a count of 3 with an empty list from getTimelines leaves the list
				// hidden.
				if(itemList.size() != 0){
					adapter = new NotificationAdapter(this, R.layout.list_item_notification, itemList);
					notificationList.setAdapter(adapter);
					adapter.setNotifyOnChange(true);
					adapter.notifyDataSetChanged();
				}else{
					noNotificationsLayout.setVisibility(View.VISIBLE);
					notificationContentLayout.setVisibility(View.GONE);
				}
			}
		}


		notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// markAsRead runs before the target screen is chosen, so the entry is removed even
				// if opening fails. For example, an item of another type with an empty image list
				// throws at get(0), which is only logged.
				try{
					TRFSocialTimeline timelineItem=(TRFSocialTimeline) parent.getItemAtPosition(position);
					markAsRead(timelineItem.getSourceUpdateId());
					// Activity types 1 and 2 open the detail screen, anything else opens its first image URL
					if(timelineItem.getActivityType() == 1 || timelineItem.getActivityType() == 2){
						Intent intent=new Intent(getApplicationContext(), TRFListDetailActivity.class);
						intent.putExtra("TIMELINE_DETAILS", timelineItem);
						startActivity(intent);
					}else{
						Intent intent=new Intent(getApplicationContext(), WebViewActivity.class);
						intent.putExtra("urlIntent", timelineItem.getImgUrl().get(0));
						startActivity(intent);
					}
				}catch (Exception e) {
					Logger.logStackTrace("Notifications",e);
				}
			}

			private void markAsRead(String sourceId) {
				TimelineStore.removeString(sourceId,getApplicationContext());
			}

		});

		composeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),ComposeReport.class);
				startActivity(intent);

			}
		});

	}




	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * The home button is handled as back, so it also returns to the main drawer activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * super.onBackPressed finishes this screen. FLAG_ACTIVITY_CLEAR_TOP then brings an existing
	 * main drawer activity forward and closes anything stacked above it, instead of adding a new
	 * copy.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}


}
