/*
 * Periodic task handler that GCMUtils schedules; each run only logs a verbose message and returns
 * 0, the success code.
 */
package com.garrerel.gcm;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.garrerel.common.log.Logger;

public class GCMReactivateService extends GcmTaskService {
    @Override
    public int onRunTask(TaskParams taskParams) {
        Logger.verbose("log_tag", "on gcm reactivate service");
    return 0;
    }
}
