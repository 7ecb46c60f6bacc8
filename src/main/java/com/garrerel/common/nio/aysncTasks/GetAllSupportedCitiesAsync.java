/*
 * Fetches the supported cities from a web service in the background, parses the reply into a
 * JSONArray and passes it to the drawer activity's onCitiesFetched. The execute parameters are not
 * used.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.nio.parser.GetAllSupportedCitiesParser;
import com.garrerel.common.nio.webService.GetAllSupportedCitiesWS;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

import org.json.JSONArray;

public class GetAllSupportedCitiesAsync extends AsyncTask<String,Integer,JSONArray>
{

    private TRFDrawerMainActivity _activity;

    public GetAllSupportedCitiesAsync(TRFDrawerMainActivity activity)
    {
        _activity = activity;
    }

    @Override
    protected JSONArray doInBackground(String... params)
    {

        // Stays null when the stream is null or when reading or parsing fails, and that null is
        // still delivered to onCitiesFetched.
        JSONArray jsArray = null;
        GetAllSupportedCitiesParser _parser = new GetAllSupportedCitiesParser();
        InputStream is = null;
        is = new GetAllSupportedCitiesWS().invokeWebService(_activity);
        if (is != null)
            try {
                String responsedata = AppUtils.readStreamToString(is);
                jsArray = _parser.parseData(responsedata);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        return jsArray;
    }

    @Override
    protected void onPostExecute(JSONArray cityArray)
    {
        super.onPostExecute(cityArray);
        _activity.onCitiesFetched(cityArray);
    }
}
