package com.garrerel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvonia.android.sdk.InstallReferrerReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

    public ReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is handed unchanged, with its context, to a new InstallReferrerReceiver.
        new InstallReferrerReceiver().onReceive(context,intent);
    }
}
