/*
 * Shows the about screen, with two text views that render HTML string resources, and sends the
 * rate and share buttons to helpers on the shared FirebaseApplication. When a result comes back
 * with one of that class's rate or share request codes, a short thank-you toast is shown.
 */
package com.pelmetor.android.aeromania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetor.android.aeromania.model.FirebaseApplication;
import com.pelmetor.android.aeromania.ui.HeaderUtils;

public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        HeaderUtils.setupHeader(this, getResources().getString(R.string.about_title), true, false, false);

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);

        textView1.setText(Html.fromHtml(getString(R.string.about_credits_text)));
        textView2.setText(Html.fromHtml(getString(R.string.about_help1)));
    }

    /**
     * Dispatches by view id. Only the rate and share buttons do anything, and any other view
     * passed here is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bRate:
                getAppState().rateApp(this);
                break;
            case R.id.bShare:
                getAppState().shareApp(this);
                break;
        }
    }

    /**
     * Acts exactly like the system back key.
     */
    public void onClickBack(View v) {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the toast appears whatever the result code is,
        // including when the user cancelled.
        if(requestCode == FirebaseApplication.REQUEST_STORE_RATE)
            Toast.makeText(AboutActivity.this, getResources().getString(R.string.about_thanks_rate), Toast.LENGTH_SHORT).show();
        else if(requestCode == FirebaseApplication.REQUEST_SHARE_APP) {
            Toast.makeText(AboutActivity.this, getResources().getString(R.string.about_thanks_share), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cast succeeds only while the application class is FirebaseApplication, otherwise it
     * throws ClassCastException.
     */
    private FirebaseApplication getAppState() {
        return (FirebaseApplication) getApplication();
    }
}
