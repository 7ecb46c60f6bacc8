/*
 * IntentService whose worker thread handles each intent by logging one debug message; the intent's
 * contents are never read.
 */
package com.garrerel.service;

import android.app.IntentService;
import android.content.Intent;

import com.garrerel.common.log.Logger;

public class GetNewStoriesService extends IntentService {

    public GetNewStoriesService() {
        super("MyServiceName");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("MyService","About to execute MyTask");
    }
}
