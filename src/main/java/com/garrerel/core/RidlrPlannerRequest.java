/*
 * Holds a trip planner request with getters and setters and parcels it through
 * RidlrPlannerRequestCreator. The request is made of user and device ids, departure time,
 * preference, the mode and local transport string lists, a Places list and a referral application.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is just a POJO class for the Ridlr request,
 */

public class RidlrPlannerRequest implements Parcelable {
    String userId, deviceId, departureTime, preference;
    List<String> localTransport;
    List<String> mode;
    /**
     * Static constants such as this one belong to the class and are never written by
     * writeToParcel; referralApplication is a separate per-instance field that starts null.
     */
    public static final String REFERRAL_APP = "garrerel";
    public static final String LOCAL_MODE_AUTO_ONLY = "AUTO_ONLY";
    public static final String LOCAL_MODE_WALK_ONLY = "WALK_ONLY";
    public static final String PREFERENCE = "LT";
    /**
     * Copying Arrays.asList into a new ArrayList gives a resizable list, but since the list is
     * public and static, any change to it is seen by every user of the class.
     */
    public static final List<String> MODE_ARRAY = new ArrayList<String>(Arrays.asList("2", "0", "1", "3"));
    List<Places> places;
    String referralApplication;

    public String getDepartureTime() {
        return departureTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getLocalTransport() {
        return localTransport;
    }

    public List<String> getMode() {
        return mode;
    }

    public String getPreference() {
        return preference;
    }

    public String getUserId() {
        return userId;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLocalTransport(List<String> localTransport) {
        this.localTransport = localTransport;
    }

    public void setMode(List<String> mode) {
        this.mode = mode;
    }

    /**
     * Setters keep the caller's list object rather than a copy, so the request sees later changes
     * made to that list.
     */
    public void setPlaces(List<Places> places) {
        this.places = places;
    }

    public List<Places> getPlaces() {
        return places;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public void setUserID(String userID) {
        this.userId = userID;
    }

    @Override
    public int describeContents() {
        // Zero says the parceled content holds no file descriptors.
        return 0;
    }

    public String getReferralApplication() {
        return referralApplication;
    }

    public void setReferralApplication(String referral) {
        this.referralApplication = referral;
    }

    /**
     * Order is userId, deviceId, departureTime, mode, localTransport, preference, places,
     * referralApplication, and RidlrPlannerRequestCreator must read in the same order. The string
     * lists go through writeStringList; places go through writeList as Serializable entries.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(deviceId);
        dest.writeString(departureTime);
        dest.writeStringList(mode);
        dest.writeStringList(localTransport);
        dest.writeString(preference);
        dest.writeList(places);
        dest.writeString(referralApplication);
    }

    public static final Parcelable.Creator<RidlrPlannerRequest> CREATOR = new RidlrPlannerRequestCreator();
}
