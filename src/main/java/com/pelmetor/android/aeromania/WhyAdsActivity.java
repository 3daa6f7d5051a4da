/*
 * Explains why the app shows ads and reports the user's progress. It renders HTML texts, shows the
 * ad view count and its value from FirebaseApplication, and shows how many more are needed to
 * reach KARMA_THRESHOLD.
 */
package com.pelmetor.android.aeromania;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelmetor.android.aeromania.model.FirebaseApplication;
import com.pelmetor.android.aeromania.ui.HeaderUtils;

public class WhyAdsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_ads);

        HeaderUtils.setupHeader(this, getResources().getString(R.string.whyads_title), true, false, false);

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView tInfoBanner = (TextView) findViewById(R.id.tInfoBanner);
        TextView tInfoInters = (TextView) findViewById(R.id.tInfoInters);
        TextView tTap = (TextView) findViewById(R.id.tTap);
        TextView tDiamond = (TextView) findViewById(R.id.tDiamonds);
        TextView tNeeded = (TextView) findViewById(R.id.tNeeded);

        textView1.setText(Html.fromHtml(getString(R.string.whyads_text1)));
        tInfoBanner.setText(Html.fromHtml(getString(R.string.whyads_info_banner)));
        tInfoInters.setText(Html.fromHtml(getString(R.string.whyads_info_inters)));

        // The raw view count and its value come from two separate getters and can differ.
        tTap.setText(String.valueOf(getAppState().getAdViews()));
        tDiamond.setText(String.valueOf(getAppState().getAdViewsValue()));
        // Example: if the threshold were 100 and the value 70, needed is 30 and the message
        // includes "30". A value at or above the threshold gives zero or less and selects the
        // "none needed" text.
        int needed = getAppState().KARMA_THRESHOLD - getAppState().getAdViewsValue();
        if(needed > 0) {
            tNeeded.setText(getResources().getString(R.string.whyads_needed, String.valueOf(needed)));
        } else {
            tNeeded.setText(getResources().getString(R.string.whyads_needed_none));
        }
    }

    /**
     * Acts exactly like the system back key.
     */
    public void onClickBack(View v) {
        super.onBackPressed();
    }

    /**
     * The cast succeeds only while the application class is FirebaseApplication.
     */
    private FirebaseApplication getAppState() {
        return (FirebaseApplication) getApplication();
    }
}
