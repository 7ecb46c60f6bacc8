package com.garrerel.common.nio.urlCreator;

import com.google.gson.Gson;
import com.garrerel.core.SendFeedbackAnswersWSInvokerObj;

/**
 * GET feedback/answers: the user's answers to the feedback questions. The object goes as its JSON form (Gson) in the "data" parameter.
 */
public class SendFeedbackAnswersUrlCreator extends TRFUrlCreatorBase {

	private SendFeedbackAnswersWSInvokerObj data;

	public SendFeedbackAnswersUrlCreator(SendFeedbackAnswersWSInvokerObj data) {
		this.data = data;
	}

	public String getURL() {
		return serverUrl("feedback/answers", "data", new Gson().toJson(data));
	}
}
