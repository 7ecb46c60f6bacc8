/*
 * Holds one news feed update: new and edited NewsFeedEntry lists, a list of deleted item strings,
 * a server time string and the last update id. It passes them through an Android Parcel.
 * writeToParcel writes the five values in a fixed order and NewsFeedResponseCreator reads them
 * back in that same order, so the two must change together.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewsFeedResponse implements Parcelable {
    /**
     * Setters store the caller's list itself, not a copy, so later changes to that list show
     * through the getters.
     */
    List<NewsFeedEntry> Event, Edited;
    List<String> Deleted;
    String ServerTime;
    long LastUpdateId;

    public List<NewsFeedEntry> getEventsList() {
        return Event;
    }

    public List<NewsFeedEntry> getEditedList() {
        return Edited;
    }

    public List<String> getDeletedList() {
        return Deleted;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public long getLastUpdateId() {
        return LastUpdateId;
    }

    public void setEventsList(List<NewsFeedEntry> events) {
        this.Event = events;
    }

    public void setEditedList(List<NewsFeedEntry> edit) {
        this.Edited = edit;
    }

    public void setDeletedList(List<String> del) {
        this.Deleted = del;
    }

    public void setServerTime(String servTym) {
        this.ServerTime = servTym;
    }

    public void setLastUpdateId(long lastUpId) {
        this.LastUpdateId = lastUpId;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(Event);
        dest.writeList(Edited);
        dest.writeList(Deleted);
        dest.writeString(ServerTime);
        dest.writeLong(LastUpdateId);
    }

    public static final Parcelable.Creator<NewsFeedResponse> CREATOR = new NewsFeedResponseCreator();

}
