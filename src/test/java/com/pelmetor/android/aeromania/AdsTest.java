/*
 * Drives the ad and points features through MainActivity and WhyAdsActivity. It checks how the
 * database values "show-ads", "ad-counter" and "ad-views", and the local "prefs_ad_clicks"
 * preferences, decide whether ads show. FirebaseApplication's statics carry the state between the
 * app and the assertions. Tests set them by reflection before building a screen and read them
 * after startMain lets the database answer. Each banner close or interstitial click adds points.
 * Once the total reaches KARMA_THRESHOLD, the next start turns ads off.
 */
package com.pelmetor.android.aeromania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelmetor.android.aeromania.model.FirebaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTest {

    /**
     * Holds "clicks" and "value" when no device id is set. Mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences adClicks() {
        return app.getSharedPreferences("prefs_ad_clicks", 0);
    }

    /**
     * Its listener is null once ads are off, as the last test checks.
     */
    private AdView banner(MainActivity activity) {
        return (AdView) activity.findViewById(R.id.adView);
    }

    @Test
    public void whyAdsShowsViewsPointsAndWhatIsStillNeeded() {
        MainActivity activity = startMain().get();
        clickDrawerItem(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhyAdsActivity.class.getName(), intent.getComponent().getClassName());

        // WhyAdsActivity reads these private statics when it is built, so they are set first.
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_VIEWS", 4);
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_VIEWS_VALUE", 400);
        WhyAdsActivity whyAds = Robolectric.buildActivity(WhyAdsActivity.class, intent).setup().get();
        assertEquals("4", text(whyAds.getWindow().getDecorView(), R.id.tTap));
        assertEquals("400", text(whyAds.getWindow().getDecorView(), R.id.tDiamonds));
        // Needed points are the 10000 threshold minus 400, which gives 9600.
        assertEquals(whyAds.getString(R.string.whyads_needed, "9600"), text(whyAds.getWindow().getDecorView(), R.id.tNeeded));

        // At 10000 points the threshold is met, so the screen switches to the nothing-needed
        // message.
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_VIEWS_VALUE", 10000);
        whyAds = Robolectric.setupActivity(WhyAdsActivity.class);
        assertEquals(whyAds.getString(R.string.whyads_needed_none), text(whyAds.getWindow().getDecorView(), R.id.tNeeded));
    }

    @Test
    public void showAdsTakesABooleanOrAWholeNumberAndAdCounterLimitsInterstitials() {
        // false and 0 turn ads off and 2 turns them on. The string "no" does not turn them off.
        db().child("show-ads").setValue(false);
        startMain();
        assertFalse(FirebaseApplication.SHOW_ADS);

        db().child("show-ads").setValue(2);
        startMain();
        assertTrue(FirebaseApplication.SHOW_ADS);

        db().child("show-ads").setValue("no");
        startMain();
        assertTrue(FirebaseApplication.SHOW_ADS);

        db().child("show-ads").setValue(0);
        startMain();
        assertFalse(FirebaseApplication.SHOW_ADS);

        db().child("show-ads").setValue(true);
        // With ad-counter 0, opening a board leaves the interstitial loaded, so it was not shown.
        // In MainActivityTest the default counter of 2 spends it.
        db().child("ad-counter").setValue(0);
        airport("Arad", "http://arad.ro");
        MainActivity activity = startMain().get();
        // interstitialAd is a private field of the application.
        InterstitialAd interstitial = ReflectionHelpers.getField(app, "interstitialAd");
        row(list(activity, R.id.listAirports), 0).findViewById(R.id.lArrivals).performClick();
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void closedBannerAddsPointsSavedToPrefsWithoutADeviceId() {
        // With no ANDROID_ID set, the app takes 3 clicks and 500 points from these preferences, as
        // getAdViews confirms.
        adClicks().edit().putInt("clicks", 3).putInt("value", 500).apply();
        MainActivity activity = startMain().get();
        assertEquals(3, app.getAdViews());

        // Calling onAdClosed directly stands for a banner click that returns to the app.
        banner(activity).getAdListener().onAdClosed();
        assertEquals(activity.getString(R.string.main_banner_click), toast());
        assertEquals(4, adClicks().getInt("clicks", 0));
        int value = adClicks().getInt("value", 0);
        // One banner click adds 70 to 100 points, so 500 becomes a value from 570 to 600.
        assertTrue(value >= 570 && value <= 600);
        assertEquals(value, app.getAdViewsValue());
    }

    @Test
    public void newDeviceIsCreatedInFirebaseAndInterstitialPointsAreWrittenBack() {
        // With an ANDROID_ID, the record is kept in the database under ad-views/device1 instead of
        // preferences.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        MainActivity activity = startMain().get();
        // Database whole numbers come back as Long, hence 0L.
        assertEquals(0L, read(db().child("ad-views").child("device1").child("clicks")));
        assertEquals(0L, read(db().child("ad-views").child("device1").child("value")));

        InterstitialAd interstitial = ReflectionHelpers.getField(app, "interstitialAd");
        // Leaving the app through the interstitial counts as a click worth 100 to 130 points.
        interstitial.getAdListener().onAdLeftApplication();
        assertEquals(1L, read(db().child("ad-views").child("device1").child("clicks")));
        long value = (Long) read(db().child("ad-views").child("device1").child("value"));
        assertTrue(value >= 100 && value <= 130);

        // 10000 equals KARMA_THRESHOLD, so the next start turns ads off. Preferences stay empty
        // because this device's record is in the database.
        db().child("ad-views").child("device1").child("value").setValue(10000);
        startMain();
        assertFalse(FirebaseApplication.SHOW_ADS);
        assertNull(adClicks().getAll().get("value"));
    }

    @Test
    public void crossingTheThresholdToastsOnceAndTurnsAdsOffAtTheNextStart() {
        // 9950 plus at least 70 crosses 10000 on the first close, which shows ads_disabled. The
        // second close shows the ordinary toast, so the warning appears once.
        adClicks().edit().putInt("value", 9950).apply();
        MainActivity activity = startMain().get();
        AdView banner = banner(activity);

        banner.getAdListener().onAdClosed();
        assertEquals(activity.getString(R.string.ads_disabled), toast());
        banner.getAdListener().onAdClosed();
        assertEquals(activity.getString(R.string.main_banner_click), toast());

        // Ads stay on for the running screen. Only a fresh start reads the total and leaves the
        // banner without a listener.
        MainActivity next = startMain().get();
        assertFalse(FirebaseApplication.SHOW_ADS);
        assertNull(banner(next).getAdListener());
    }
}
