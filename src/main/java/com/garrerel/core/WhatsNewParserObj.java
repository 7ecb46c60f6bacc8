package com.garrerel.core;

/**
 * The latest post announced by the what's-new call: its id, city and link. All stay null until
 * WhatsNewParser sets them.
 */
public class WhatsNewParserObj extends MsgeFromGarrerelParserObjLayer {

	private Integer latestId;
	private String city;
	private String url;

	public Integer getLatestId() {
		return latestId;
	}

	public void setLatestId(Integer latestId) {
		this.latestId = latestId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
