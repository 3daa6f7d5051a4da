/*
 * Resolves the launcher activity from the package's own launch intent, builds it through its whole
 * setup, then runs the main looper dry before reading its views. It prints the header text and one
 * line per airport row, with an asterisk for favourites.
 */
package com.pelmetor.android.aeromania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would, the manifest's application and then its
 * launcher activity, and prints what the main screen shows. Kept out of the plain test run:
 * mvn -q test -Dtest=Start [-Dfirebase.database=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Must come before anything calls FirebaseDatabase.getInstance, since the stub reads this
        // property only once, when it first builds its tree.
        if (System.getProperty("firebase.database") == null) {
            System.setProperty("firebase.database", "stubs/firebase-database.json");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what setup posted to the main looper, such as the stub database's read answers, so
        // the list is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(app.getClass().getSimpleName() + " / " + launcher.getSimpleName());
        System.out.println("Header: " + ((TextView) activity.findViewById(R.id.tHeaderTitle)).getText());
        ListView list = (ListView) activity.findViewById(R.id.listAirports);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for each row with no view to reuse, so rows never laid out on
            // screen are printed too.
            View row = list.getAdapter().getView(i, null, list);
            boolean favorite = row.findViewById(R.id.iFavorite).getVisibility() == View.VISIBLE;
            System.out.println((favorite ? "* " : "  ") + ((TextView) row.findViewById(R.id.tName)).getText()
                    + "  [" + ((TextView) row.findViewById(R.id.tUrl)).getText() + "]");
        }
    }
}
