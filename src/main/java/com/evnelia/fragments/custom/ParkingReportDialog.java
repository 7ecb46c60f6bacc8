/*
 * Shows a full-width sheet anchored to the bottom with four parking states, and passes the one
 * tapped to the host screen. The host is kept in one of two static fields, a drawer activity or a
 * BaseActivity. newInstance and onAttach each set one and null the other, and onDetach clears both
 * if they still point at this dialog's activity. A tap sends the matching ParkingAvailability
 * through onEventReceived, records the status name with AppUtils.trackParkingReportStatus, and
 * closes the dialog.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.util.AppUtils;

public class ParkingReportDialog extends DialogFragment implements View.OnClickListener {


    TextView availableText, moderateText, fullText, closedText;
    /**
     * The host of the latest newInstance call, renewed on attach and cleared on detach; each
     * overload clears the other's field, so a report goes to the screen that shows this dialog.
     */
    private static TRFDrawerMainActivity drawerActivity;
    private static BaseActivity mapActivity;

    public static ParkingReportDialog newInstance(TRFDrawerMainActivity forActivity) {
        drawerActivity = forActivity;
        mapActivity = null;
        return new ParkingReportDialog();
    }

    public static ParkingReportDialog newInstance(BaseActivity forActivity) {
        mapActivity = forActivity;
        drawerActivity = null;
        return new ParkingReportDialog();
    }

    /**
     * The drawer host is checked first, then the map host. Returns null when neither is set, for
     * example after onDetach has cleared them.
     */
    public Activity getHostActivity() {
        if (drawerActivity != null)
            return drawerActivity;
        else if (mapActivity != null)
            return mapActivity;
        else
            return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The drawer type is tested first, so an activity of both types counts as the drawer host.
        // An activity of neither type leaves the fields as newInstance set them.
        if (activity instanceof TRFDrawerMainActivity) {
            drawerActivity = (TRFDrawerMainActivity) activity;
            mapActivity = null;
        } else if (activity instanceof BaseActivity) {
            mapActivity = (BaseActivity) activity;
            drawerActivity = null;
        }
    }

    @Override
    public void onDetach() {
        // Both fields are cleared only if they still point at this dialog's activity, so a host
        // stored by a later newInstance for another screen survives this detach.
        if (getHostActivity() == getActivity()) {
            drawerActivity = null;
            mapActivity = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_reporting_status, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
        // A transparent background (colour 0) and a full-size window with bottom gravity leave
        // only the layout's own background showing, at the foot of the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        availableText = (TextView) rootView.findViewById(R.id.tvParkingAvailable);
        moderateText = (TextView) rootView.findViewById(R.id.tvModeratelyFilled);
        fullText = (TextView) rootView.findViewById(R.id.tvParkingFull);
        closedText = (TextView) rootView.findViewById(R.id.tvParkingClosed);

        availableText.setOnClickListener(this);
        moderateText.setOnClickListener(this);
        fullText.setOnClickListener(this);
        closedText.setOnClickListener(this);

        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.relative_main);
        // With no host, the width is left to the layout.
        if (getHostActivity() != null) {

            Display display = getHostActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // The minimum width is the display width in pixels, for example 1080 on a 1080 by 1920
            // screen, so the sheet spans the screen.
            mainLayout.setMinimumWidth(width);
        }

        return rootView;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvParkingAvailable:
                // The drawer host gets the event if it is set, otherwise the map host; the status
                // is tracked either way, even when there is no host.
                if (drawerActivity != null) {
                    drawerActivity.onEventReceived(ParkingAvailability.AVAILABLE);
                } else if (mapActivity != null) {
                    mapActivity.onEventReceived(ParkingAvailability.AVAILABLE);
                }
                AppUtils.trackParkingReportStatus("AVAILABLE");
                break;
            case R.id.tvModeratelyFilled:
                if (drawerActivity != null) {
                    drawerActivity.onEventReceived(ParkingAvailability.MODERATELY_FILLED);
                } else if (mapActivity != null) {
                    mapActivity.onEventReceived(ParkingAvailability.MODERATELY_FILLED);
                }
                AppUtils.trackParkingReportStatus("MODERATELY_FILLED");
                break;
            case R.id.tvParkingFull:
                if (drawerActivity != null) {
                    drawerActivity.onEventReceived(ParkingAvailability.FULL);
                } else if (mapActivity != null) {
                    mapActivity.onEventReceived(ParkingAvailability.FULL);
                }
                AppUtils.trackParkingReportStatus("FULL");
                break;
            case R.id.tvParkingClosed:
                if (drawerActivity != null) {
                    drawerActivity.onEventReceived(ParkingAvailability.CLOSED);
                } else if (mapActivity != null) {
                    mapActivity.onEventReceived(ParkingAvailability.CLOSED);
                }
                AppUtils.trackParkingReportStatus("CLOSED");
                break;
        }

        // Every one of the four taps closes the dialog after reporting.
        dismiss();

    }
}
