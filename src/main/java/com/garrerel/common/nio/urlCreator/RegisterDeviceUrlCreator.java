/*
 * Builds the device/register request: getURL puts the device, model and push id in the query and
 * adds the time stamp and saved time slot count unless both are null, while getHeader and getBody
 * give the JSON header and a JSON object of all five values for the POST form. The three-argument
 * constructor leaves both optional values null, which selects the short URL.
 */
package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * device/register: the device, its model and push id, sent as query (GET) and, for the POST
 * form, also as a JSON body. The time stamp and saved time slot count are optional.
 */
public class RegisterDeviceUrlCreator extends TRFUrlCreatorBase {

	private String deviceId;
	private String deviceModel;
	private String pushNotificationId;
	private String timeStamp;
	private String numOfTimeslotsSaved;

	public RegisterDeviceUrlCreator(String deviceId, String deviceModel, String pushNotificationId) {
		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.pushNotificationId = pushNotificationId;
	}

	public RegisterDeviceUrlCreator(String deviceId, String deviceModel, String pushNotificationId,
			String timeStamp, String numOfTimeslotsSaved) {
		this(deviceId, deviceModel, pushNotificationId);
		this.timeStamp = timeStamp;
		this.numOfTimeslotsSaved = numOfTimeslotsSaved;
	}

	public String getURL() {
		// The short form is used only when both optional values are null; if just one is set, the
		// other still goes in the query as an empty value, because encode turns null into "".
		if (timeStamp == null && numOfTimeslotsSaved == null) {
			return serverUrl("device/register", "deviceId", deviceId, "deviceModel", deviceModel,
					"pushNotificationId", pushNotificationId);
		}
		return serverUrl("device/register", "deviceId", deviceId, "deviceModel", deviceModel,
				"pushNotificationId", pushNotificationId, "timeStamp", timeStamp,
				"numOfTimeslotsSaved", numOfTimeslotsSaved);
	}

	public List<NameValuePair> getHeader() {
		return jsonHeader();
	}

	public String getBody() {
		JSONObject body = new JSONObject();
		try {
			body.put("deviceId", deviceId);
			body.put("deviceModel", deviceModel);
			body.put("pushNotificationId", pushNotificationId);
			// With org.json, putting a null value removes the key, so optional values that were
			// never set are left out of the body.
			body.put("timeStamp", timeStamp);
			body.put("numOfTimeslotsSaved", numOfTimeslotsSaved);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
