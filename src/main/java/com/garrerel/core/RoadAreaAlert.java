/*
 * Holds a road area alert: an alert count, a road areas string, a blacklisted flag and a list of
 * AlertIndications. It parcels them in the order alertCount, roadAreas, blackListed,
 * alertIndications, which RoadAreaAlertCreator reads back the same way.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoadAreaAlert implements Parcelable {
    int alertCount;
    String roadAreas;
    boolean blackListed;
    List<AlertIndications> alertIndications;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alertCount);
        dest.writeString(this.roadAreas);
        // The flag is written as a single byte, 1 for true and 0 for false, and the creator reads
        // any nonzero byte as true.
        dest.writeByte((byte) (this.blackListed ? 1 : 0));
        // The list is written last because the creator's final step is the matching readList.
        dest.writeList(alertIndications);
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(final int alertCount) {
        this.alertCount = alertCount;
    }

    public boolean isBlackListed() {
        return blackListed;
    }

    public void setBlackListed(boolean b) {
        this.blackListed = b;
    }

    public String getRoadAreas() {
        return roadAreas;
    }

    public void setRoadAreas(String roadAreas) {
        this.roadAreas = roadAreas;
    }

    public static final Parcelable.Creator<RoadAreaAlert> CREATOR = new RoadAreaAlertCreator();

    public List<AlertIndications> getAlertIndications() {
        return alertIndications;
    }

    public void setAlertIndications(List<AlertIndications> alertIndications) {
        this.alertIndications = alertIndications;
    }
}
