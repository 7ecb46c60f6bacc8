package com.garrerel.core;

/**
 * Result of the plain parsers: success is true only when the parser saw code 200 and set it;
 * the info text is the value of a successful response, the update id its UpdateId (a new post's
 * id, "-1" when it names none). Marker URL and sponsor link come from the
 * ToastMessage entries (ParserConstants.parseSponsoredData).
 */
public class CommonParserObj extends MsgeFromGarrerelParserObjLayer {

	private boolean success;
	private String infoMesssage;
	private String updateId;
	private String markerUrl;
	private String sponserLink;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getInfoMesssage() {
		return infoMesssage;
	}

	public void setInfoMesssage(String infoMesssage) {
		this.infoMesssage = infoMesssage;
	}

	public String getUpdateId() {
		return updateId;
	}

	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}

	public void setMarkerUrl(String markerUrl) {
		this.markerUrl = markerUrl;
	}

	public void setSponserLink(String sponserLink) {
		this.sponserLink = sponserLink;
	}
}
