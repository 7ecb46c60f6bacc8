/*
 * Handles the Delete item in a saved route's popup menu. It first sends a delete request for the
 * route's preference id on a background task. It then clears the route's favourite flag and name
 * in the local store and asks the owning fragment to rebuild its list and map. AsyncTask.execute
 * returns at once, so the local row is changed without waiting for the server call to finish.
 */
package com.garrerel.common.adapter;

import android.view.MenuItem;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.nio.aysncTasks.DeleteFavRouteAsyncTask;
import com.garrerel.common.nio.parser.JsonUtils;
import com.garrerel.core.DELETE_FAV_ROUTE;

class DeleteRouteMenuListener implements MenuItem.OnMenuItemClickListener {
    private final FavouriteRouteAdapter owner;
    private final RecentRoute routeItem;

    DeleteRouteMenuListener(FavouriteRouteAdapter owner, RecentRoute routeItem) {
        this.owner = owner;
        this.routeItem = routeItem;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        GarrerelApplication application = new GarrerelApplication().getInstance();
        String deviceId = application.getAppDeviceId();
        String userId = application.getAppUserId();


        // The preference id is read before the route object is modified below.
        String preference_id = owner.routeStore.getPreferenceId(routeItem);

        DELETE_FAV_ROUTE req = new DELETE_FAV_ROUTE();
        req.device_id = deviceId;
        req.preference_id = preference_id;
        req.user_id = userId;

        String json = JsonUtils.toJsonObj(req);
        DeleteFavRouteAsyncTask asyncTask = new DeleteFavRouteAsyncTask(owner.listener);
        asyncTask.execute(json);

        routeItem.setFavorite(0);
        routeItem.setRouteName("");

        // The store is opened before update; the update writes back favourite 0 and the empty name
        // set just above.
        owner.routeStore.open();
        owner.routeStore.update(routeItem);

        owner.listener.populateList();
        owner.listener.refreshMap();

        // Returning false leaves the click unconsumed by this listener.
        return false;
    }
}
