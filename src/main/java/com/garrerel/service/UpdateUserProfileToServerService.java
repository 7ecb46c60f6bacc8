/*
 * Started service that sends a profile update off the main thread. Each start command with extras
 * reads the "paramList" value as a String and passes it, along with the service, to a
 * ProfileUpdateTask on a new thread. A null intent does nothing, and missing extras are only
 * logged. Every path returns the base Service default for restart behaviour.
 */
package com.garrerel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.garrerel.common.log.Logger;
import com.garrerel.profile.ProfileUpdateTask;

public class UpdateUserProfileToServerService extends Service {
    public UpdateUserProfileToServerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service after its process
        // died; here that case starts no work.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle b = intent.getExtras();
        if(b != null) {
            ProfileUpdateTask profileUpdateTask = new ProfileUpdateTask(UpdateUserProfileToServerService.this,(String)b.get("paramList"));
            // run() executes on its own thread, off the main thread, and stops the service when
            // the upload is done.
            new Thread(profileUpdateTask).start();
        }else {
            Logger.error("UpdateUserProfileToServerService#onStartCommand", "Bundle is null");
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
