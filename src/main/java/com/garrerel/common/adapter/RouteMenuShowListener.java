/*
 * Opens the Edit/Delete popup menu that FavouriteRouteAdapter builds on each bind of an ordinary
 * saved route row, when that row's menu button is clicked.
 */
package com.garrerel.common.adapter;

import android.view.View;
import android.widget.PopupMenu;

class RouteMenuShowListener implements View.OnClickListener {

    private final FavouriteRouteAdapter owner;
    private final PopupMenu popupMenu;

    RouteMenuShowListener(FavouriteRouteAdapter owner, PopupMenu popupMenu) {
        this.owner = owner;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View view) {
        popupMenu.show();
    }
}
