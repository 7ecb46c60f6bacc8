/*
 * Plain holder for a social login: login name, uniqueHandler, latLng and social platform name, all
 * strings. Setters store values as given and getters return them with no checks, so each field
 * stays null until it is set.
 */
package com.garrerel.core;

public class SocialLoginWSObj {
    private String loginname, uniqueHandler, latLng, socialPlatformName;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getUniqueHandler() {
        return uniqueHandler;
    }

    public void setUniqueHandler(String uniqueHandler) {
        this.uniqueHandler = uniqueHandler;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getSocialPlatformName() {
        return socialPlatformName;
    }

    public void setSocialPlatformName(String socialPlatformName) {
        this.socialPlatformName = socialPlatformName;
    }
}
