/*
 * Runs an upgrade-check web call off the main thread with the first parameter and the device id,
 * then passes the result to onUpgradeResult on the main thread.
 */
package com.garrerel.util;

import android.content.Context;
import android.os.AsyncTask;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.CheckUpgradeParser;
import com.garrerel.common.nio.webService.CheckForAppUpdateWS;

final class CheckUpgradeTask extends AsyncTask{
	
	final Context context;

    CheckUpgradeTask(Context Context) {
        this.context = Context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return checkUpgrade((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onUpgradeResult((String)result);
    }

    /**
     * Any exception, including a missing params[0], is printed and ignored; the response is not
     * read and the result is always an empty string.
     */
    protected String checkUpgrade(String... params) {
        try {
        	CheckUpgradeParser checkUpgradeParser = new CheckUpgradeParser();
            CheckForAppUpdateWS checkForAppUpdateWS = new CheckForAppUpdateWS(params[0],AppUtils.getDeviceId(context));
            checkForAppUpdateWS.invokeWebService();
            Logger.debug("CHECKUPGRADE", "Check upgrade called");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected void onUpgradeResult(String result) {

    }
}
