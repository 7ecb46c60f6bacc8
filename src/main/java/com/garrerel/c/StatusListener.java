/*
 * Callback pair reporting whether an operation succeeded or failed.
 */
package com.garrerel.c;

public interface StatusListener {
    public void onSuccess();

    public void onFailure();
}
