/*
 * Shows the popup menu built for the Home - Work row, anchored to its menu button, when that
 * button is clicked.
 */
package com.garrerel.common.adapter;

import android.view.View;
import android.widget.PopupMenu;

class HomeWorkMenuShowListener implements View.OnClickListener {
    private final FavouriteRouteAdapter owner;
    private final PopupMenu popupMenu;

    HomeWorkMenuShowListener(FavouriteRouteAdapter owner, PopupMenu popupMenu) {
        this.owner = owner;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onClick(View view) {
        popupMenu.show();
    }
}
