package com.garrerel.core;

/**
 * One row of the points chart: id, category, activity, badge and the points a free and a premium
 * user earn for it.
 */
public class PointsChartObj {

	private int pointsID;
	private String category;
	private String activity;
	private String badge;
	private double freeUserPoints;
	private double premiumUserPoints;

	public void setPointsID(int pointsID) {
		this.pointsID = pointsID;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public void setFreeUserPoints(double freeUserPoints) {
		this.freeUserPoints = freeUserPoints;
	}

	public void setPremiumUserPoints(double premiumUserPoints) {
		this.premiumUserPoints = premiumUserPoints;
	}
}
