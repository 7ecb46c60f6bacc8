/*
 * Posts a JSON activity record to the server's user/activity/ endpoint on a background thread and
 * logs the reply. The request body is the text json= followed by the object's JSON string. The
 * parsed reply is handed to onPostExecute, which prints it.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.garrerel.common.nio.urlCreator.TRFUrlCreatorBase;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ActivityLoggingAsync  extends AsyncTask<JSONObject, JSONObject, JSONObject> {
	String url = TRFUrlCreatorBase.getServerUrl() + "user/activity/"; 

	@Override
	protected JSONObject doInBackground(JSONObject... jsonParams) {
		// Only the first argument is sent. Calling execute with no argument fails here, outside
		// the try.
		JSONObject jObj = jsonParams[0];
		JSONObject result = null;
		HttpResponse response = null;

		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				100000);
		HttpPost postMethod = new HttpPost(url);
		try {
			StringEntity se = new StringEntity("json=" + jObj.toString());
			// set httpPost Entity
			postMethod.setEntity(se);

			response = (HttpResponse) httpClient.execute(postMethod);
			String responseStr = EntityUtils.toString(response.getEntity());
			result = new JSONObject(responseStr);
			// A reply without msg throws here after result has been set, so the parsed reply is
			// still returned.
			Log.i("Response from server",result.getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		String resp=result.toString();
		System.out.println("Response got in onPost : "+resp);
	}
}
