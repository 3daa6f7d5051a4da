/*
 * The Application object sets up the ad SDK and an airport-to-parser table at process start. It
 * also offers app-wide helpers for activities: a connectivity dialog, the first-run language
 * dialog, rating and sharing intents, and a saved favourite airport. Ad state lives in static
 * fields. loadAdViews reads the interaction count and accumulated value from the Firebase database
 * under the device id, or from local preferences when there is no id, and starts ads only while
 * the value is below KARMA_THRESHOLD. Each rewarded ad interaction adds a random amount through
 * updateAdViews, which writes back to the same store.
 */
package com.pelmetor.android.aeromania.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.drawer.DrawerManager;
import com.pelmetor.android.aeromania.parsers.FlightwhizHtmlParser;
import com.pelmetor.android.aeromania.parsers.IHtmlParser;
import com.pelmetor.android.aeromania.utils.MathUtils;
import com.pelmetor.android.aeromania.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApplication extends Application {

    /**
     * Keyed by airport name, so a lookup key must match one of the names put in onCreate exactly.
     */
    private Map<String, IHtmlParser> airportParserMap;

    private InterstitialAd interstitialAd;
    /**
     * Public and static so other classes can read it; once it is false, initializeBannerAd,
     * initializeInterstitialAd and showInterstitialAd do nothing.
     */
    public static boolean SHOW_ADS = true;
    /**
     * Caps how many interstitials are shown in this process; showInterstitialAd decrements it
     * after each show, and setAdCounter can reset it.
     */
    private static int AD_COUNTER = 2;

    public static final int REQUEST_STORE_RATE = 3002;
    public static final int REQUEST_SHARE_APP = 3003;

    private static final String GOOGLE_STORE_ID = "com.pelmetor.android.aeromania";

    /**
     * In-memory copies of the stored counters: the number of rewarded ad interactions and their
     * summed value, which is compared against KARMA_THRESHOLD.
     */
    private static int AD_VIEWS = 0;
    private static int AD_VIEWS_VALUE = 0;
    public static int KARMA_THRESHOLD = 10000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initializes the ad SDK once per process, before any banner or interstitial loads.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        airportParserMap = new HashMap<>();
        airportParserMap.put("Arad", new FlightwhizHtmlParser());
        airportParserMap.put("Bacau", new FlightwhizHtmlParser());
        airportParserMap.put("Baia Mare", new FlightwhizHtmlParser());
        airportParserMap.put("Bucuresti", new FlightwhizHtmlParser());
        airportParserMap.put("Cluj-Napoca", new FlightwhizHtmlParser());
        airportParserMap.put("Constanta", new FlightwhizHtmlParser());
        airportParserMap.put("Craiova", new FlightwhizHtmlParser());
        airportParserMap.put("Iasi", new FlightwhizHtmlParser());
        airportParserMap.put("Oradea", new FlightwhizHtmlParser());
        airportParserMap.put("Satu  Mare", new FlightwhizHtmlParser());
        airportParserMap.put("Sibiu", new FlightwhizHtmlParser());
        airportParserMap.put("Suceava", new FlightwhizHtmlParser());
        airportParserMap.put("Targu Mures", new FlightwhizHtmlParser());
        airportParserMap.put("Timisoara", new FlightwhizHtmlParser());
    }

    /**
     * Returns false when there is no connected active network, and then shows a dialog whose OK
     * button finishes the activity.
     */
    public boolean isNetworkAvailable(final Activity activity) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (!isConnected) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.main_internet_title))
                        .setMessage(activity.getResources().getString(R.string.main_internet_message))
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                activity.finish();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            return isConnected;
        } catch (NullPointerException exc) {
            return true;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a language. Each button saves its
     * choice and recreates the activity, passing a null theme so the stored theme is kept.
     */
    public void chooseLanguageFirstTime(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.getString(R.string.main_language_title))
                .setMessage(this.getString(R.string.main_language_message))
                .setCancelable(false)
                .setNegativeButton("ENGLISH", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        DrawerManager.get().setLocale(activity, "en", null, true);
                    }
                })
                .setPositiveButton("ROMANA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        DrawerManager.get().setLocale(activity, "ro", null, true);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void loadAdViews(final Activity activity) {
        // When StringUtils.getHardwareId returns null, the counters come from local preferences
        // instead of the database.
        final String id = StringUtils.getHardwareId(this);
        if(id != null) {
            // reads data
            final DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            // This is a single read: the listener fires once with the current node and is not kept
            // for later changes.
            database.child("ad-views").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if(dataSnapshot.getValue() != null) {
                        try {
                            // Firebase returns whole numbers as Long; a missing child or a value
                            // of another type throws, is caught, and leaves the static counters as
                            // they were.
                            Long clicks = (Long) dataSnapshot.child("clicks").getValue();
                            Long value = (Long) dataSnapshot.child("value").getValue();

                            AD_VIEWS = clicks.intValue();
                            AD_VIEWS_VALUE = value.intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Initializes scores to 0
                        database.child("ad-views").child(id).child("clicks").setValue(0);
                        database.child("ad-views").child(id).child("value").setValue(0);
                    }

                    // Ads start only below the threshold; for example, a stored value of 10030
                    // against a threshold of 10000 turns ads off for this process.
                    if (AD_VIEWS_VALUE < KARMA_THRESHOLD) {
                        initializeBannerAd(activity);
                        initializeInterstitialAd(activity);
                    } else {
                        SHOW_ADS = false;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } else {
            // read saved data
            SharedPreferences preferences = getSharedPreferences("prefs_ad_clicks", Context.MODE_PRIVATE);
            AD_VIEWS = preferences.getInt("clicks", 0);
            AD_VIEWS_VALUE = preferences.getInt("value", 0);

            if (AD_VIEWS_VALUE < KARMA_THRESHOLD) {
                initializeBannerAd(activity);
                initializeInterstitialAd(activity);
            } else {
                SHOW_ADS = false;
            }
        }
    }

    /**
     * Adds one interaction and the given value to the counters, then saves both to the same store
     * that loadAdViews reads.
     */
    private void updateAdViews(Activity activity, final int value) {
        // The earlier value is kept so the toast fires only on the call that crosses the
        // threshold. For example, 9950 plus 80 gives 10030, which shows the toast once; later
        // calls start above the threshold and do not repeat it.
        final int prevValue = AD_VIEWS_VALUE;
        AD_VIEWS++;
        AD_VIEWS_VALUE += value;
        final String id = StringUtils.getHardwareId(activity);
        if(id != null) {
            // store data
            DatabaseReference database = FirebaseDatabase.getInstance().getReference();
            database.child("ad-views").child(id).child("clicks").setValue(AD_VIEWS);
            database.child("ad-views").child(id).child("value").setValue(AD_VIEWS_VALUE);
        } else {
            // store data locally
            SharedPreferences preferences = getSharedPreferences("prefs_ad_clicks", Context.MODE_PRIVATE);
            preferences.edit().putInt("clicks", AD_VIEWS).apply();
            preferences.edit().putInt("value", AD_VIEWS_VALUE).apply();
        }



        if (prevValue < KARMA_THRESHOLD && AD_VIEWS_VALUE >= KARMA_THRESHOLD) {
            Toast.makeText(activity, getString(R.string.ads_disabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requires an AdView with id adView in the activity layout. When the ad opened from the banner
     * is closed, this counts as an interaction worth MathUtils.getRandomValue(70, 100).
     */
    public void initializeBannerAd(final Activity activity) {
        if (SHOW_ADS) {
            final AdView bannerAd = (AdView) activity.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.main_banner_click), Toast.LENGTH_SHORT).show();
                    updateAdViews(activity, MathUtils.getRandomValue(70, 100));
                }
            });
        }
    }

    public void initializeInterstitialAd(final Activity activity) {
        if (SHOW_ADS) {
            // A new InterstitialAd is created on each call and replaces the one held in the field.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.inters_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad is loaded as soon as one closes, so that a later show finds it
                    // ready.
                    requestNewInterstitial(R.string.inters_id);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Toast.makeText(activity, activity.getResources().getString(R.string.main_banner_click), Toast.LENGTH_SHORT).show();
                    // Leaving the app from an interstitial is worth MathUtils.getRandomValue(100,
                    // 130), more than a banner interaction.
                    updateAdViews(activity, MathUtils.getRandomValue(100, 130));
                }
            });
            requestNewInterstitial(R.string.inters_id);
        }
    }

    private void requestNewInterstitial(int resId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows an ad only if one is loaded, and otherwise requests a load so a later call can
     * succeed. The counter drops only when an ad is actually shown; starting from 2, it allows two
     * shows.
     */
    public void showInterstitialAd() {
        if (SHOW_ADS && AD_COUNTER > 0) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                AD_COUNTER--;
            } else {
                requestNewInterstitial(R.string.inters_id);
            }
        }
    }

    /**
     * Tries the Play Store app through the market scheme first, then the store web page, and shows
     * an error toast only if neither intent has a handler.
     */
    public void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + GOOGLE_STORE_ID));
        if (!startGooglePlay(activity, intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_STORE_ID));
            if (!startGooglePlay(activity, intent)) {
                Toast.makeText(activity, activity.getString(R.string.market_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean startGooglePlay(Activity activity, Intent intent) {
        try {
            // NEW_TASK opens the store in its own task. ActivityNotFoundException means no app
            // handles the URI, and it is reported as false so that rateApp tries the next option.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, REQUEST_STORE_RATE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system chooser with a plain-text message that ends in the store link; the request
     * code lets the activity recognise the result.
     */
    public void shareApp(Activity activity) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.invite_title));
        i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_text) + " https://play.google.com/store/apps/details?id=" + GOOGLE_STORE_ID);
        activity.startActivityForResult(Intent.createChooser(i, "Share via"), REQUEST_SHARE_APP);
    }

    /**
     * Stores a single airport name, replacing any earlier favourite; getFavoriteAirport returns
     * null until one has been saved.
     */
    public void putFavoriteAirport(String airport) {
        SharedPreferences prefs = getSharedPreferences("prefs_favorite_airport", Context.MODE_PRIVATE);
        prefs.edit().putString("name", airport).apply();
    }

    public String getFavoriteAirport() {
        SharedPreferences prefs = getSharedPreferences("prefs_favorite_airport", Context.MODE_PRIVATE);
        return prefs.getString("name", null);
    }


    public void setShowAds(boolean showAds) {
        SHOW_ADS = showAds;
    }

    /**
     * Sets how many more interstitials this process may show.
     */
    public void setAdCounter(final int counter) {
        AD_COUNTER = counter;
    }

    public int getAdViews() {
        return AD_VIEWS;
    }

    public int getAdViewsValue() {
        return AD_VIEWS_VALUE;
    }

    /**
     * Returns the live map, so any change a caller makes affects every later lookup.
     */
    public Map<String, IHtmlParser> getAirportParserMap() {
        return airportParserMap;
    }
}
