/*
 * Feeds a view pager one new ImageViewFragment per image URL, putting the page index and that URL
 * into the fragment's arguments.
 */
package com.evnelia.fragments.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentPagerAdapter {

	public int count;

	private ArrayList<String> imageUrls;

	public ImagePagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int position) {
		ImageViewFragment fragment = new ImageViewFragment();

		Bundle args = new Bundle();
		args.putInt("current_page", position);
		args.putString("TIMELINE_IMGURL", imageUrls.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * A null list leaves count unchanged, or 0 if no list was set before; otherwise count becomes
	 * the list size, so 3 URLs give pages 0 to 2.
	 */
	public void setImageUrls(ArrayList<String> urls) {
		this.imageUrls = urls;
		if (urls != null)
			this.count = imageUrls.size();
	}

}
