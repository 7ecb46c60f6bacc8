/*
 * Pairs two TRF_BOUNDS; the no-argument constructor leaves both null.
 */
package com.garrerel.core;

public class TRF_BOUNDS_DIFF {

	public TRF_BOUNDS bound1, bound2;

	public TRF_BOUNDS_DIFF(TRF_BOUNDS bound1, TRF_BOUNDS bound2) {
		this.bound1 = bound1;
		this.bound2 = bound2;
	}

	public TRF_BOUNDS_DIFF() {

	}
}
