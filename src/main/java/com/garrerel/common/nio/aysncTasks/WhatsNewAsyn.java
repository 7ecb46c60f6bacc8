/*
 * Fetches what's-new content for a location and login name in the background and hands the parsed
 * result to the main drawer activity. The constructor holds every request input, so execute
 * arguments are unused. Reading or parsing failures leave the result null.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.nio.parser.WhatsNewParser;
import com.garrerel.common.nio.webService.WhatsNewWS;
import com.garrerel.core.WhatsNewParserObj;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class WhatsNewAsyn extends AsyncTask<String, Integer, WhatsNewParserObj> {
	private TRFDrawerMainActivity _activity;
	private Boolean _showLoader;
	private String latLng;
	private String loginName;
	
	public WhatsNewAsyn(TRFDrawerMainActivity activity, String latLng, String loginName,Boolean showLoader) {
		_activity = activity;
		_showLoader = showLoader;
		this.loginName = loginName;
		this.latLng = latLng;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected WhatsNewParserObj doInBackground(String... params) {
		WhatsNewParserObj serviceResult = null;
		// The activity is checked before the request, so a finishing activity skips the network
		// call and the result stays null.
		if(_activity != null && !_activity.isFinishing()){
			try {
				WhatsNewParser serviceParser = new WhatsNewParser();
				InputStream stream = null;
				WhatsNewWS webService = new WhatsNewWS(latLng,loginName);
				stream = webService.invokeWebService(_activity);
				if(stream != null){
					String data = AppUtils.readStreamToString(stream);
					serviceResult = serviceParser.parseData(data);
				}
			} catch(Exception e) {};
		}
		return serviceResult;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(WhatsNewParserObj serviceResult) {
		// The result is delivered even when null, so onWhatsNewParsed must handle a failed or
		// skipped fetch.
		if(_activity!=null &&!_activity.isFinishing())
			_activity.onWhatsNewParsed(serviceResult);

	}
}
