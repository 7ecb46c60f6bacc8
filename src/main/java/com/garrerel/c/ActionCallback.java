/*
 * Single-method callback invoked once some action has completed.
 */
package com.garrerel.c;

public interface ActionCallback {

    public void onComplete();

}
