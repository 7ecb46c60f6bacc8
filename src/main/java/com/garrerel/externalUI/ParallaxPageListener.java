package com.garrerel.externalUI;

import android.support.v4.view.dg;

/**
 * Adds no members of its own to dg.
 */
public interface ParallaxPageListener extends dg {

}
