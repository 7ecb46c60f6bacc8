package com.garrerel.externalUI;

import android.support.v4.view.ViewPager;

/**
 * Adds no members of its own to ViewPager.OnPageChangeListener.
 */
public interface ParallaxPageListener extends ViewPager.OnPageChangeListener {

}
