/*
 * Closes the navigation drawer when a list item is clicked, then after 300 ms asks the drawer
 * activity to show the fragment for that position.
 */
package com.evnelia.map;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final TRFDrawerMainActivity drawerActivity;

    ListItemClickListener(TRFDrawerMainActivity drawerMainActivity) {
        drawerActivity = drawerMainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {

        drawerActivity.drawerLayout.closeDrawer(drawerActivity.drawerContainer);
        drawerActivity.drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // position is final so that this delayed Runnable can capture it.
                drawerActivity.showFragment(position);

            }
        }, 300);

    }
};
