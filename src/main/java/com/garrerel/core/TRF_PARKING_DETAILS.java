package com.garrerel.core;

import java.io.Serializable;

/**
 * One opening-hours entry of a parking: the days and the time, as text (e.g. "Mon-Sat" and
 * "09:00-21:00"). Either stays null when the server leaves it out.
 */
public class TRF_PARKING_DETAILS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String days;
	private String time;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
