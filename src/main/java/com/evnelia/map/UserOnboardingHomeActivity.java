/*
 * Onboarding screen offering three choices: add a home-to-work route, add another kind of route,
 * or skip. The two route buttons open SaveFavouriteRouteActivity with a TAG_ROUTE_NAME of
 * HOME_TO_WORK or OTHER_ROUTE and with FROM_ACTIVITY set to 1. Skip opens a confirmation dialog
 * fragment. All the wiring happens in startSdkService, which must run after setContentView because
 * it looks up the views.
 */
package com.evnelia.map;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.evnelia.fragments.custom.SkipOnboardingDialogFragment;

public class UserOnboardingHomeActivity extends BaseActivity {

    private TextView addHomeWorkButton;
    private TextView skipButton;
    private TextView notOfficeCommuterButton;
    private String notOfficeCommuterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_onboarding_homescreen);
        startSdkService();
    }

    private void startSdkService(){

        addHomeWorkButton = (TextView)findViewById(R.id.tvAddHomeAndWorkButton);
        addHomeWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(getApplicationContext(), SaveFavouriteRouteActivity.class);
                intent.putExtra("TAG_ROUTE_NAME", "HOME_TO_WORK");
                intent.putExtra("FROM_ACTIVITY", 1);
                startActivity(intent);
            }
        });

        skipButton = (TextView)findViewById(R.id.tvSkipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipDialog();
            }
        });

        notOfficeCommuterButton = (TextView)findViewById(R.id.tvNotOfficeCommuter);
        notOfficeCommuterText = "Not a office commuter, Add others";
        SpannableString spannableString = new SpannableString(notOfficeCommuterText);
        // Offsets 21 to 33 cover ", Add others", from the comma to the end of the 33-character
        // text. Editing the text means updating these offsets, and an end past the text's length
        // makes setSpan throw.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 21, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notOfficeCommuterButton.setText(spannableString);
        notOfficeCommuterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SaveFavouriteRouteActivity.class);
                intent.putExtra("TAG_ROUTE_NAME", "OTHER_ROUTE");
                intent.putExtra("FROM_ACTIVITY", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses the support fragment manager and shows the dialog under an empty tag; the dialog gets
     * this activity through newInstance.
     */
    final void showSkipDialog() {


        SkipOnboardingDialogFragment skipDialog = SkipOnboardingDialogFragment.newInstance(this);
        FragmentManager fragMan = getSupportFragmentManager();
        skipDialog.show(fragMan, "");

    }
}
