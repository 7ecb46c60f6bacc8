package com.garrerel.a;

/**
 * NOT_LOGGED_IN is ordinal 0; GUEST makes GarrerelApplication.getUserId return "-111".
 */
public enum LoginProvider {
    NOT_LOGGED_IN, FACEBOOK, TWITTER, GOOGLE, GARREREL, GUEST, UNKNOWN_SOCIAL
}
