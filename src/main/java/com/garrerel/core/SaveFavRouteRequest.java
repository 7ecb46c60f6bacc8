/*
 * Public-field holder of user, device and preference ids and a FavRouteLocationObject list.
 */
package com.garrerel.core;

import java.util.List;

public class SaveFavRouteRequest {
    public String user_id;
    public String device_id;
    public String preference_id;
    public List<FavRouteLocationObject> prop;
}
