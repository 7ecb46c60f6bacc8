/*
 * Lets the user confirm a mobile number and pick an operator and a plan, then registers them for
 * the refer-and-earn feature. initViews fills the screen from saved preferences: the
 * refer-and-earn number first, then the general number, then the saved plan and operator. A tap on
 * the save action view runs startSdkService, which builds a TRF_REFERRER and passes it to the
 * presenter. onResponse2 handles the reply, stores the registration and closes the screen. The
 * fields mobilePlan and mobileOperator carry the user's choices from the tap to that reply.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.a.PaymentType;
import com.garrerel.common.ui.adapter.OperatorSpinnerAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.parking.ProgressListener;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SaveInviteAndEarnDetailsActivity extends BaseActivity implements ResponseListener2 {
    /**
     * Created in onCreate after initViews; it is first used only from the save action, which
     * exists once the options menu has been built.
     */
    ProgressListener presenter;
    TextView mobileNumberView;
    /**
     * Both are set in startSdkService and read in onResponse2, so they are null until the first
     * save tap.
     */
    String mobilePlan, mobileOperator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_invite_and_earn_details);
        initViews();
        presenter = new ProgressListener(this, this);
    }

    private void initViews() {
        SpannableString s = new SpannableString("Mobile Number");
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new FontSpan(this, ""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AppUtils.applyActionBarWhite(getSupportActionBar(), s);
        ImageView homeBtn = (ImageView) findViewById(android.R.id.home);
        homeBtn.setImageResource(R.drawable.ic_indicator_dismiss);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mobileNumberView = (TextView) findViewById(R.id.tvMobileNumber);

        String savedRegisteredMobile = AppPreferences.getString(SaveInviteAndEarnDetailsActivity.this, "registerd_mobile_for_refer_and_earn", "");
        String savedMobileNo = AppPreferences.getString(SaveInviteAndEarnDetailsActivity.this, "MobileNo", "");
        // The refer-and-earn number takes priority over the general one; if both are empty, the
        // view keeps its layout text.
        if (savedRegisteredMobile != null && !savedRegisteredMobile.equals("")) {
            mobileNumberView.setText(savedRegisteredMobile);
        } else if (savedMobileNo != null && !savedMobileNo.equals("")) {
            mobileNumberView.setText(savedMobileNo);
        }


        // A null default tests whether the key was ever stored. If it was not, the layout's
        // default plan (the first) stays checked.
        String savedPlan = AppPreferences.getString(SaveInviteAndEarnDetailsActivity.this, "registered_plan_for_refer_and_earn", null);

        if (savedPlan != null) {
            // Because the key exists, this second read returns the same value as savedPlan.
            // startSdkService stores the lowercased button label, so a stored "prepaid" matches
            // PREPAID by ignoring case. Any other value checks the postpaid button.
            String plan = AppPreferences.getString(SaveInviteAndEarnDetailsActivity.this, "registered_plan_for_refer_and_earn", "");
            RadioButton selectedButton;
            if (plan.equalsIgnoreCase(PaymentType.PREPAID.name())) {
                selectedButton = (RadioButton) findViewById(R.id.radioPrepaid);
            } else {
                selectedButton = (RadioButton) findViewById(R.id.radioPostpaid);
            }
            selectedButton.setChecked(true);
        }

        Spinner s1 = (Spinner) findViewById(R.id.spinOperators);
        // The order of the resource array sets the spinner positions that findOperatorPosition
        // scans.
        List operatorList = Arrays.asList(getResources().getStringArray(R.array.array_mobile_operators));
        OperatorSpinnerAdapter customAdapter = new OperatorSpinnerAdapter(SaveInviteAndEarnDetailsActivity.this, operatorList);
        s1.setAdapter(customAdapter);
        // restore selected operator
        restoreSavedOperator(s1);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        try {
            getMenuInflater().inflate(R.menu.save_refer_and_earn, menu);
            final MenuItem menuItem = menu.findItem(R.id.action_save_invite_and_earn);
            View actionView = menuItem.getActionView();
            // A custom action view takes the click itself, so the item is not dispatched on its
            // own. performIdentifierAction forwards it to the menu before the save request starts.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    menu.performIdentifierAction(menuItem.getItemId(), 0);
                    startSdkService();

                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the selected spinner view and the checked plan button (the layout checks the first
     * plan by default). The operator and plan are kept in fields because onResponse2 persists
     * them when the reply arrives.
     */
    void startSdkService() {
        TRF_REFERRER referrer = new TRF_REFERRER();
        referrer.setMobileNumber(mobileNumberView.getText().toString());
        Spinner s1 = (Spinner) findViewById(R.id.spinOperators);
        // The operator identifier is read from the selected view's tag. String.valueOf turns a
        // missing tag into the text "null" instead of throwing.
        TextView selectedView = (TextView) s1.getSelectedView();
        String opName = String.valueOf(selectedView.getTag());
        mobileOperator = opName;
        referrer.setMobileOperator(opName);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rgPlan);
        // getCheckedRadioButtonId depends on one button being checked, which the layout default or
        // initViews ensures.
        RadioButton r1 = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
        String planSelected = r1.getText().toString();
        String plan = planSelected.toLowerCase();
        mobilePlan = plan;
        referrer.setMobilePlan(plan);

        presenter.saveReferral(referrer);
    }

    /**
     * An empty saved operator leaves the spinner on its initial position.
     */
    void restoreSavedOperator(Spinner spOperator) {
        String savedOperator = AppPreferences.getString(SaveInviteAndEarnDetailsActivity.this, "registered_operator_for_refer_and_earn", "");
        if (!savedOperator.equals("")) {
            spOperator.setSelection(findOperatorPosition(spOperator, savedOperator));
        }
    }

    /**
     * Scans the adapter's operator tags in order and returns the first match. With tags [a, b, c]
     * and "b" saved it returns 1. If nothing matches it returns 0, so the first operator is
     * selected.
     */
    int findOperatorPosition(Spinner spOperator, String savedOperator) {
        int position = 0;
        for (int i = 0; i < spOperator.getCount(); i++) {
            OperatorSpinnerAdapter adapter = (OperatorSpinnerAdapter) spOperator.getAdapter();
            if (adapter.getOperatorTag(i).equals(savedOperator)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * super.onBackPressed finishes this screen. The drawer activity is then started with
     * CLEAR_TOP, so an existing instance in the task is brought back and the activities above it
     * are removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // return to the main drawer activity
        Intent openStartingPoint = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
        openStartingPoint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openStartingPoint);
    }

    /**
     * Left empty; this screen acts only on onResponse2.
     */
    @Override
    public void onJsonResponse(JSONObject response, ApiEndpoint endPoint) {

    }

    /**
     * The cast runs even when the request fails, but referrer is used only in the success branch.
     * A success whose isSaved is false does nothing. A failure shows a message only while
     * connected, so offline failures stay silent.
     */
    @Override
    public void onResponse2(ResponseHolder responseHolder, ApiEndpoint endPoint) {
        TRF_REFERRER referrer = (TRF_REFERRER) responseHolder.getData();

        if (responseHolder.isSuccess()) {
            if (referrer.getIsSaved()) {
                AppUtils.showToast(SaveInviteAndEarnDetailsActivity.this, responseHolder.getSuccessMessage());
                AppPreferences.setBoolean(SaveInviteAndEarnDetailsActivity.this,
                        "is_registerd_for_refer_and_earn", true);
                // initViews reads this number first the next time the screen opens.
                AppPreferences.setString(SaveInviteAndEarnDetailsActivity.this,
                        "registerd_mobile_for_refer_and_earn", mobileNumberView.getText().toString());

                AppPreferences.setString(SaveInviteAndEarnDetailsActivity.this,
                        "refer_and_earn_saved_link", referrer.getInviteUrl().toString());

                AppPreferences.setString(SaveInviteAndEarnDetailsActivity.this,
                        "refer_and_earn_saved_referred_count", referrer.getReferralSuccessCount().toString());

                // The plan and operator are the values captured at tap time. They are read back by
                // initViews and restoreSavedOperator.
                AppPreferences.setString(SaveInviteAndEarnDetailsActivity.this,
                        "registered_plan_for_refer_and_earn", mobilePlan);
                AppPreferences.setString(SaveInviteAndEarnDetailsActivity.this,
                        "registered_operator_for_refer_and_earn", mobileOperator);
                finish();
            }
        } else {
            if (responseHolder.getNetworkState() == ConnectionState.CONNECTED) {
                AppUtils.showToast(SaveInviteAndEarnDetailsActivity.this, responseHolder.getFailureMessage());
            }
        }
    }

    /**
     * Request start and end need no handling on this screen.
     */
    @Override
    public void onRequestStart(ApiEndpoint endPoint) {

    }

    @Override
    public void onRequestEnd(ApiEndpoint endPoint) {

    }
}
