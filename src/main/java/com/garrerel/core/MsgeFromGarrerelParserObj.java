package com.garrerel.core;

/**
 * One ToastMessage entry of a response: messageId, messageDesc, messageFrequency,
 * messageValidity and cityid, as ParserConstants.parseGarrerelMsge reads them.
 */
public class MsgeFromGarrerelParserObj {

	private Integer messageId;
	private String messageDescription;
	private String messagefrequency;
	private String messageValidity;
	private String cityId;

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}

	public void setMessagefrequency(String messagefrequency) {
		this.messagefrequency = messagefrequency;
	}

	public void setMessageValidity(String messageValidity) {
		this.messageValidity = messageValidity;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
