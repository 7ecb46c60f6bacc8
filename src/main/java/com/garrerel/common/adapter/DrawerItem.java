package com.garrerel.common.adapter;

/**
 * One row of the drawer menu: its title and the drawable shown left of it.
 */
public class DrawerItem {

	private final String title;
	private final int icon;

	public DrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
