/*
 * Six channels through which content can be shared.
 */
package com.garrerel.a;

public enum ShareChannel {
    FACEBOOK, SMS, GOOGLE_PLUS, WHATS_APP, HIKE, TWITTER
}
