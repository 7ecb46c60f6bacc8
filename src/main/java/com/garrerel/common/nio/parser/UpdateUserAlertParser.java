/*
 * Turns a user-alert update reply into a CommonParserObj. The message object from
 * parseGarrerelMsge is attached first. A successful reply with a usable "value" then sets success,
 * the info message and UpdateId; success without one sets the upgrade message; non-success sets
 * the error from getValueTagErrorMsge. Null comes back only when an exception occurs.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;
import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class UpdateUserAlertParser extends ParserConstants {

	/**
	 * One instance is reused for every call, so flags and messages set by earlier calls stay on
	 * it.
	 */
	CommonParserObj obj = new CommonParserObj();

	public CommonParserObj parseData(String data) {
		CommonParserObj commonParserObj = null;
		Logger.error("TAG", data);
		try {
			final JSONObject jsonObject = new JSONObject(data);
			obj.setMessageObj(parseGarrerelMsge(data));
			if (isSuccess(data)) {
				// Either checkValueTag passing or a non-null "value" key is enough to take this
				// branch.
				if (checkValueTag(data)
						|| !jsonObject.isNull("value")) {
					String responseCode = jsonObject.getString("code");
					String message = jsonObject.getString("codedesc");
					if (isSuccess(data)) {
						Logger.error("codedesc",
								jsonObject.getString("value"));
						obj.setSuccess(true);
						obj.setInfoMesssage(jsonObject
								.getString("value"));
						// Falls back to "-1" when the reply has no UpdateId.
						obj.setUpdateId(jsonObject.optString("UpdateId", "-1"));
					}
					commonParserObj = obj;
				} else {
					obj.setErrorMessage(AppConstants.upgradeMessage);
					commonParserObj = obj;
				}
			} else {
				obj.setErrorMessage(getValueTagErrorMsge(data));
				commonParserObj = obj;
			}

		} catch (Exception e) {
		}
		return commonParserObj;

	}
}
