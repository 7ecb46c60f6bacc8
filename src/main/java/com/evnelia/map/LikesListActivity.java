/*
 * Shows the people who liked one social timeline update. onCreate binds the list and empty views,
 * then readIntentExtras takes a TRFSocialTimeline from the "likes" extra and calls loadLikes.
 * loadLikes either reuses the static likesList or starts a
 * GetTimelineActivitiesForSpecificUpdatesAsync request for the update's source id. onLikesLoaded
 * then fills a LikesAdapter, or shows the empty view when the list is null or empty.
 */
package com.evnelia.map;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrerel.common.ui.adapter.LikesAdapter;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.GetTimelineActivitiesForSpecificUpdatesAsync;
import com.garrerel.core.TRFLikes;
import com.garrerel.core.TRFSocialTimeline;

import java.util.ArrayList;

public class LikesListActivity extends BaseActivity {

    /**
     * Static, so every instance shares it and it outlives this activity; once it is set, loadLikes
     * uses it and never fetches from the server.
     */
    public static ArrayList<TRFLikes> likesList;
    private ListView likesListView;

    private LikesAdapter likesAdapter;
    private LinearLayout emptyView;
    private TRFSocialTimeline socialTimeline;
    /* Task fetching the likes. */
    private AsyncTask<String, Integer, ArrayList<TRFLikes>> likesTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes_list);
        // bindViews must run first, because loading can touch emptyView and likesListView straight
        // away.
        bindViews();
        readIntentExtras();
    }

    /**
     * Binds views with the layout.
     */
    private void bindViews() {
        emptyView = (LinearLayout) findViewById(R.id.empty_list_item);
        likesListView = (ListView) findViewById(R.id.refresh_listview);
    }

    /**
     * Reads the timeline passed in the intent extras and loads its likes.
     */
    public void readIntentExtras() {

        Bundle b = getIntent().getExtras();
        if (b != null) {

            // Without a "likes" extra nothing loads, and the list stays blank without even the
            // empty view.
            if (b.get("likes") != null) {
                socialTimeline = (TRFSocialTimeline) b.get("likes");
                if (socialTimeline != null) {
                    loadLikes();
                }
            }
        }
    }

    /**
     * Loads likes.
     */
    public void loadLikes() {
        if (likesList == null) {
            fetchLikesFromServer();
        } else {
            onLikesLoaded(likesList);
        }
    }

    /**
     * Fetches likes from server.
     */
    private void fetchLikesFromServer() {
        Logger.error("LikesTab", "Calling web service for likes");
        try {
            // Cancels an earlier request before a new one starts, so only the latest task's result
            // is wanted.
            if (likesTask != null && !likesTask.isCancelled())
                likesTask.cancel(true);
            // With no source update id there is nothing to query, so the empty view is shown and
            // no task starts.
            if (socialTimeline.getSourceUpdateId() == (null)) {
                emptyView.setVisibility(View.VISIBLE);
                likesListView.setEmptyView(emptyView);
                return;
            }

            likesTask = new GetTimelineActivitiesForSpecificUpdatesAsync(LikesListActivity.this, true);
            // Passes the source update id and the constant "2" as the task's two string arguments.
            likesTask.execute(socialTimeline.getSourceUpdateId(), "2");
        } catch (Exception e) {
            Logger.logStackTrace(this.getClass().getName(), e);
        }
    }

    @Override
    public void onLikesLoaded(ArrayList<TRFLikes> likes) {
        super.onLikesLoaded(likes);
        // Caches the result in the static list; a null or empty result becomes an empty list
        // below, so later loadLikes calls skip the server.
        likesList = likes;
        if (likesList != null && likesList.size() > 0) {
            likesAdapter = new LikesAdapter(this, R.layout.list_item_likes, likesList);
            emptyView.setVisibility(View.GONE);
            likesListView.setAdapter(likesAdapter);
            likesAdapter.notifyDataSetChanged();
        } else {
            likesList = new ArrayList<>();
            emptyView.setVisibility(View.VISIBLE);
            likesListView.setEmptyView(emptyView);
        }
    }
}
