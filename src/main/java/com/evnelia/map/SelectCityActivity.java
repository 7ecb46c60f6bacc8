/*
 * Shows the supported cities and stores the one the user picks as the profile city. The name, the
 * matching id and the previous id are saved, then the drawer main activity opens. The search field
 * opens CitySearchActivity, and a RESULT_OK from it also leads to the main activity. City names
 * and ids come from two parallel resource arrays that are matched by index. If no city has been
 * stored yet, back must be pressed twice within two seconds to exit.
 */
package com.evnelia.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garrerel.common.adapter.CityItem;
import com.garrerel.common.adapter.CityListAdapter;
import com.garrerel.common.adapter.Checkable;
import com.garrerel.common.adapter.ValueItem;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView cityListView;
    private EditText searchEdit;

    /**
     * cityNames is recycled as soon as the list is built. cityIds stays open for onItemClick and
     * is recycled in onDestroy. ids[i] belongs to names[i].
     */
    private TypedArray cityNames;
    private TypedArray cityIds;

    /**
     * Starts at 0, so the first back press without a city only shows the prompt.
     */
    private long lastBackPressTime;
    /**
     * A copy of the names that is still searchable after cityNames is recycled.
     */
    private ArrayList<String> cityNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        SpannableString s = new SpannableString("Select City");
        s.setSpan(new FontSpan(this, ""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
        AppUtils.applyActionBarYellow(getSupportActionBar(), s);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.dismiss_button);
        initViews();
        startSdkService();
    }

    /**
     * The header "Supported Cities" takes list position 0, so list positions are one more than
     * array indices. For that reason onItemClick finds the id by name, not by position.
     */
    private void startSdkService() {
        ArrayList<Checkable> cityList = new ArrayList<Checkable>();
        cityNameList = new ArrayList<String>();
        cityNames = getResources().obtainTypedArray(
                R.array.supported_cities_array);
        cityIds = getResources().obtainTypedArray(
                R.array.supported_cities_ids);
        cityList.add(new ValueItem("Supported Cities"));
        for (int i = 0; i < cityNames.length(); i++) {
            cityList.add(new CityItem(cityNames.getString(i)));
            cityNameList.add(cityNames.getString(i));
        }
        cityNames.recycle();

        CityListAdapter adapter = new CityListAdapter(this, cityList);
        cityListView.setAdapter(adapter);
        // A saved city scrolls the list to that entry. With no saved city, the list stays at the
        // top.
        String savedCity = AppPreferences.getString(SelectCityActivity.this, "profileCity", "");
        if (savedCity != null && !savedCity.isEmpty()) {
            CityItem object = new CityItem(savedCity);
            int pos = adapter.getPosition(object);
            // setting view position here.
            cityListView.setSelection(pos);
        }

    }

    private void initViews() {
        cityListView = findViewById(R.id.citySelectList);

        searchEdit = findViewById(R.id.searchCityEdit);
        searchEdit.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchCityEdit:
                startActivityForResult(new Intent(SelectCityActivity.this,
                        CitySearchActivity.class), 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The current id is copied to prevprofileCityId before it is overwritten. Example: with an
        // old id of "3" and a city at names index 5, prev becomes "3" and profileCityId becomes
        // ids[5]. If the name is not found, the id stays the same and prev equals it.
        CityItem item = (CityItem) parent.getAdapter().getItem(position);
        AppPreferences.setString(SelectCityActivity.this,
                "profileCity", item.cityName);
        AppPreferences.setString(SelectCityActivity.this,
                "prevprofileCityId",
                AppPreferences.getString(SelectCityActivity.this, "profileCityId", "-1"));
        int index = cityNameList.indexOf(item.cityName);
        if (index != -1) {
            AppPreferences.setString(SelectCityActivity.this,
                    "profileCityId", cityIds.getString(index));
            AppPreferences.setString(SelectCityActivity.this,
                    "profileCity", item.cityName);
        }

        // Resets the shared static state in TRF_IS_SUPPORTED before the drawer activity starts.
        TRF_IS_SUPPORTED.isShown = false;
        TRF_IS_SUPPORTED.refreshTimeLine = false;
        trackCityChange(item.cityName);
        TRF_IS_SUPPORTED.unSupportedLatLng = null;
        startActivity(new Intent(SelectCityActivity.this, TRFDrawerMainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Recycled here and not in startSdkService, because onItemClick reads it until the screen
        // is destroyed.
        cityIds.recycle();
        super.onDestroy();
    }

    private void trackCityChange(String cityName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Change City", "Clicked on Change City");
        map.put("City", cityName);
        AnalyticsHelper.trackEventWithData("Tap on Change City", map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only isShown is reset on this path. Any other result leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            TRF_IS_SUPPORTED.isShown = false;
            startActivity(new Intent(SelectCityActivity.this, TRFDrawerMainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button follows the same exit rule as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        String profileCityId = AppPreferences.getString(SelectCityActivity.this, "profileCityId", "-1");
        String profileCity = AppPreferences.getString(SelectCityActivity.this, "profileCity", "");

        // No city is stored when the id is still the default -1 and the name is blank. Example: a
        // press at 10000 ms shows the prompt; a press at 11500 exits, because 12000 is later than
        // 11500; a press at 12500 shows the prompt again.
        if (Integer.parseInt(profileCityId) == -1 && profileCity.trim().isEmpty()) {
            if ((lastBackPressTime + 2000) > System.currentTimeMillis()) {
                finish();
            } else {
                AppUtils.showToast(this,
                        "Tap back button once again to exit");
            }
            // The time is recorded after either branch, so every press restarts the two-second
            // window.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            startActivity(new Intent(SelectCityActivity.this, TRFDrawerMainActivity.class));
            finish();
        }
    }

}
