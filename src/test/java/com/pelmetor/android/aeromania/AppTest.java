/*
 * Base of every test class here. It runs the manifest's application under Robolectric, and before
 * each test it wipes the database root and resets FirebaseApplication's static ad settings. Those
 * statics outlive a single test and would otherwise carry into the next one. The helpers seed
 * airports, start MainActivity, flush the main looper so callbacks and queued work run, and read
 * rows, texts and toasts back. After any step whose effect arrives by callback, tests call idle or
 * startMain.
 */
package com.pelmetor.android.aeromania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelmetor.android.aeromania.model.FirebaseApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as the manifest starts it, with the Firebase stand-in emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The cast relies on the manifest naming FirebaseApplication as the application class.
     */
    FirebaseApplication app;

    @Before
    public void resetAppState() {
        app = (FirebaseApplication) RuntimeEnvironment.getApplication();
        // Writing null at the root clears every node, including airports and ad-views left by
        // earlier tests.
        db().setValue(null);
        FirebaseApplication.SHOW_ADS = true;
        // AdsTest's worked sums count against this 10000.
        FirebaseApplication.KARMA_THRESHOLD = 10000;
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_COUNTER", 2);
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_VIEWS", 0);
        ReflectionHelpers.setStaticField(FirebaseApplication.class, "AD_VIEWS_VALUE", 0);
    }

    static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Runs every task queued on the main looper. read and startMain use it so database callbacks
     * have run before any assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Firebase holds at the reference, read as the app reads it. */
    static Object read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener hand back a value, because captured
        // locals must be effectively final.
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener fires later, so the looper is flushed before returning. If it never fires,
        // the result is null.
        idle();
        return value[0];
    }

    /**
     * MainActivity lists an airport only when all three urls exist, as its "Broken" case shows.
     * The board urls are the base url plus a path.
     */
    static void airport(String name, String url) {
        DatabaseReference ref = db().child("flightwhiz-ro").child(name);
        ref.child("url").setValue(url);
        ref.child("url-arrivals").setValue(url + "/arrivals");
        ref.child("url-departures").setValue(url + "/departures");
    }

    /** Starts MainActivity with the language already chosen, and lets Firebase answer. */
    ActivityController<MainActivity> startMain() {
        // A stored language skips the first-run language dialog that MainActivityTest checks.
        app.getSharedPreferences("prefs_language", 0).edit().putString("language", "en").apply();
        // setup runs create, start, resume and visible in order.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static void clickDrawerItem(Activity activity, int position) {
        ListView drawerList = list(activity, R.id.drawerList);
        // The row comes fresh from the adapter, and position doubles as the id.
        drawerList.performItemClick(row(drawerList, position), position, position);
    }

    static View row(ListView list, int position) {
        // Builds a new row from the adapter's data rather than reading one on screen, so it works
        // without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String toast() {
        // Returns null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }
}
