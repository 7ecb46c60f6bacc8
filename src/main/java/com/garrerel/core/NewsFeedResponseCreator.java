/*
 * Rebuilds a NewsFeedResponse from a Parcel by reading its fields in the order
 * NewsFeedResponse.writeToParcel wrote them.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for NewsFeedResponse
 */

final class NewsFeedResponseCreator implements Parcelable.Creator<NewsFeedResponse> {

    @Override
    public NewsFeedResponse createFromParcel(Parcel source) {
        // Each list is created before readList because readList adds into an existing list rather
        // than returning one; the NewsFeedEntry class loader lets entries of that type be
        // unmarshalled.
        NewsFeedResponse newsFeedResponse = new NewsFeedResponse();
        newsFeedResponse.Event = new ArrayList<NewsFeedEntry>();
        source.readList(newsFeedResponse.Event, NewsFeedEntry.class.getClassLoader());

        newsFeedResponse.Edited = new ArrayList<NewsFeedEntry>();
        source.readList(newsFeedResponse.Edited, NewsFeedEntry.class.getClassLoader());

        newsFeedResponse.Deleted = new ArrayList<String>();
        source.readList(newsFeedResponse.Deleted, String.class.getClassLoader());

        // ServerTime and LastUpdateId come after the three lists, as they were written.
        newsFeedResponse.ServerTime = source.readString();
        newsFeedResponse.LastUpdateId = source.readLong();
        return newsFeedResponse;
    }

    @Override
    public NewsFeedResponse[] newArray(int size) {
        return new NewsFeedResponse[size];
    }
}
