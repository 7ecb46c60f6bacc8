/*
 * Single no-argument callback for signalling that something has finished.
 */
package com.garrerel.customWidgets;

public interface OnFinishListener {

    void onFinish();

}
