/*
 * Static shortcuts over NewsfeedStore, where each call opens a new store, runs one operation and
 * closes it again. Nothing is held between calls, so callers need no setup or teardown.
 * removeString marks a post read rather than deleting it, clearStore marks every post seen, and
 * only clearAll calls the store's clearAll.
 */
package com.garrerel.parking;

import android.content.Context;

import com.garrerel.common.database.NewsfeedStore;
import com.garrerel.core.TRFSocialTimeline;

import java.util.ArrayList;
import java.util.List;

public class TimelineStore {

    public static void storeString(String string, Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        newsfeedStore.insertMediaPost(string);
        newsfeedStore.close();
    }

    public static void storeTimeline(TRFSocialTimeline timeline, Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        newsfeedStore.insert(timeline);
        newsfeedStore.close();
    }

    public static int getCount(Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        int count = newsfeedStore.getTotalCount();
        newsfeedStore.close();
        return count;
    }

    public static int getUnreadCount(Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        int count = newsfeedStore.getUnseenCount();
        newsfeedStore.close();
        return count;
    }

    public static List<TRFSocialTimeline> getTimelines(Context context) {
        List<TRFSocialTimeline> timelines = new ArrayList<>();
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        // The empty list made above is replaced by whatever getAllPosts returns.
        timelines = newsfeedStore.getAllPosts();
        newsfeedStore.close();
        return timelines;
    }

    public static void removeString(String string, Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        newsfeedStore.markPostRead(string);
        newsfeedStore.close();
    }

    public static void clearStore(Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        newsfeedStore.markAllSeen();
        newsfeedStore.close();
    }

    public static void clearAll(Context context) {
        NewsfeedStore newsfeedStore = new NewsfeedStore(context);
        newsfeedStore.open();
        newsfeedStore.clearAll();
        newsfeedStore.close();
    }
}
