/*
 * Caches the name, empty-hint, popup-menu and reverse views of one saved-route row;
 * FavouriteRouteAdapter keeps it in the row's tag.
 */
package com.garrerel.common.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class RouteViewHolder {
    TextView routeNameView;
    TextView emptyHintView;
    ImageButton menuButton;
    ImageButton reverseButton;
}
