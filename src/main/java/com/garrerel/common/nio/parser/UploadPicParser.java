/*
 * Turns a picture-upload reply into a CommonParserObj after attaching the parsed message object.
 * Success with a usable "value" sets success and stores that value as the info message; success
 * without it gets the upgrade message; non-success gets getValueTagErrorMsge's text. Only an
 * exception yields null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;
import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class UploadPicParser extends ParserConstants {

	/**
	 * Shared across calls, so state from an earlier parse remains set.
	 */
	CommonParserObj obj = new CommonParserObj();

	public CommonParserObj parseData(String data) {

		CommonParserObj commonParserObj = null;
		Logger.error("TAG", data);
		try {
			final JSONObject jsonObject = new JSONObject(data);
			obj.setMessageObj(parseGarrerelMsge(data));
			if (isSuccess(data)) {
				// Entered when checkValueTag passes or "value" is present and not null.
				if (checkValueTag(data)
						|| !jsonObject.isNull("value")) {
					String responseCode = jsonObject.getString("code");
					String message = jsonObject.getString("codedesc");

					if (isSuccess(data)) {
						Logger.error("codedesc",
								jsonObject.getString("value"));
						obj.setSuccess(true);
						// The info message is the raw "value" text.
						obj.setInfoMesssage(jsonObject
								.getString("value"));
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
