/*
 * Two feed kinds, each fixed to a display label set by its constructor.
 */
package com.garrerel.a;

public enum FeedType {
    TIMELINE("NEWS FEED"),
    SEARCH("SEARCH");

    private String label;

    FeedType(String s) {
        label = s;
    }
}
