/*
 * Supplies a map API key and a default limit, both returned as strings.
 */
package com.garrerel.b;

public class MapConfig {

    public String getApiKey(){
        return "YOUR_GOOGLE_MAPS_API_KEY";
    }

    public String getDefaultLimit(){
        return "100000";
    }


}
