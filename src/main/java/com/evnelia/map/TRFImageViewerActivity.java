/*
 * Shows a swipeable pager of images whose URLs come in the "TIMELINE_IMGURL" extra, opening at the
 * index given by "TIMELINE_IMGURL_COUNT", which defaults to 0.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evnelia.fragments.custom.ImagePagerAdapter;

import java.util.ArrayList;

public class TRFImageViewerActivity extends BaseActivity {
	private ArrayList<String> imageUrls;
	private int initialIndex;
	private ImagePagerAdapter pagerAdapter;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.trf_image_pager);
			Intent intent = getIntent();
			imageUrls = intent.getStringArrayListExtra("TIMELINE_IMGURL");
			initialIndex = intent.getIntExtra("TIMELINE_IMGURL_COUNT", 0);
	
			imageView = (ImageView) findViewById(R.id.image);
			ViewPager imagePager = (ViewPager) findViewById(R.id.trfpager_imageView);
			// Setting the limit to the number of images keeps every page alive, so pages aren't
			// rebuilt while swiping.
			imagePager.setOffscreenPageLimit(imageUrls.size());
			FragmentManager fm = getSupportFragmentManager();
			pagerAdapter = new ImagePagerAdapter(fm);
			pagerAdapter.setImageUrls(imageUrls);
			imagePager.setAdapter(pagerAdapter);
			// With exactly three images, a requested index 2 opens at 1 instead; other counts and
			// indices pass through unchanged.
			if(imageUrls.size() == 3 && initialIndex == 2){
				initialIndex = 1;
			}
			
			imagePager.setCurrentItem(initialIndex);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
