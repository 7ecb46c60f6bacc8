/*
 * Receives broadcasts but ignores every one, because onReceive has an empty body.
 */
package com.garrerel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetNewStoriesServiceReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
