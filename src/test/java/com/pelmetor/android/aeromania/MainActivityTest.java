/*
 * Covers MainActivity's airport list: the first-run language dialog, which database entries become
 * rows, the single favourite on top, row and link taps, opening boards, and the offline dialog.
 * Airports are seeded under "flightwhiz-ro" before startMain, which lets the database answer so
 * the list is filled. The favourite is read and set through the application's getFavoriteAirport
 * and putFavoriteAirport.
 */
package com.pelmetor.android.aeromania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.pelmetor.android.aeromania.model.Airport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void firstRunAsksForTheLanguageAndRecreatesInIt() {
        // Only create runs, and no language is stored. The loading state is checked before the
        // later lifecycle steps bring up the dialog.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals("RO Airports", text(activity.getWindow().getDecorView(), R.id.tHeaderTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pLoading).getVisibility());
        controller.start().resume().visible();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ENGLISH", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button picks Romanian (negative is ENGLISH). The screen is recreated in it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("ro", app.getSharedPreferences("prefs_language", 0).getString("language", null));
        assertEquals("Aeroporturi RO", text(controller.get().getWindow().getDecorView(), R.id.tHeaderTitle));
    }

    @Test
    public void listsCompleteAirportsWithTheFavouriteOnTop() {
        airport("Arad", "https://www.aeroportularad.ro");
        airport("Sibiu", "http://sibiuairport.ro");
        airport("Bacau", "http://www.bacauairport.ro");
        // "Broken" has only a url, so it is left out: 3 rows, not 4.
        db().child("flightwhiz-ro").child("Broken").child("url").setValue("http://broken.ro");
        app.putFavoriteAirport("Sibiu");
        MainActivity activity = startMain().get();

        ListView list = list(activity, R.id.listAirports);
        assertEquals(3, list.getAdapter().getCount());
        View top = row(list, 0);
        assertEquals("Sibiu", text(top, R.id.tName));
        assertEquals(View.VISIBLE, top.findViewById(R.id.iFavorite).getVisibility());
        assertEquals("sibiuairport.ro", text(top, R.id.tUrl));
        View arad = row(list, 1);
        assertEquals("Arad", text(arad, R.id.tName));
        assertEquals(View.INVISIBLE, arad.findViewById(R.id.iFavorite).getVisibility());
        assertEquals("aeroportularad.r...", text(arad, R.id.tUrl));
        assertEquals("Bacau", text(row(list, 2), R.id.tName));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iDrawer).getVisibility());
        // A stored language means no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tappingARowShowsTheHint() {
        airport("Arad", "http://arad.ro");
        MainActivity activity = startMain().get();
        ListView list = list(activity, R.id.listAirports);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(activity.getString(R.string.main_list_click), toast());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // A trailing "*" marks a row whose favourite icon is visible.
            names.add(text(row, R.id.tName) + (row.findViewById(R.id.iFavorite).getVisibility() == View.VISIBLE ? "*" : ""));
        }
        return names;
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly, so no long-press gesture is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    @Test
    public void longPressSetsMovesAndClearsTheOneFavourite() {
        airport("Arad", "http://arad.ro");
        airport("Bacau", "http://bacau.ro");
        airport("Cluj", "http://cluj.ro");
        MainActivity activity = startMain().get();
        ListView list = list(activity, R.id.listAirports);
        String suffix = " " + activity.getString(R.string.main_list_longclick);

        // From Arad, Bacau, Cluj: pressing Cluj makes it the only favourite, on top. Pressing
        // Bacau moves the mark to it. Pressing the favourite clears it, and the order returns to
        // Arad, Bacau, Cluj.
        longPress(list, 2);
        assertEquals(List.of("Cluj*", "Arad", "Bacau"), names(list));
        assertEquals("Cluj", app.getFavoriteAirport());
        assertEquals("Cluj" + suffix, toast());

        longPress(list, 2);
        assertEquals(List.of("Bacau*", "Arad", "Cluj"), names(list));
        assertEquals("Bacau", app.getFavoriteAirport());
        assertEquals("Bacau" + suffix, toast());

        longPress(list, 0);
        assertEquals(List.of("Arad", "Bacau", "Cluj"), names(list));
        assertNull(app.getFavoriteAirport());
        // Two Airports with the same name but different index, urls and flag count as equal in a
        // HashSet.
        assertTrue(new HashSet<>(List.of(new Airport(0, "Cluj", "a", "b", "c", true)))
                .contains(new Airport(2, "Cluj", "x", "y", "z", false)));
    }

    @Test
    public void linkLabelOpensTheFullUrl() {
        airport("Arad", "https://www.aeroportularad.ro");
        MainActivity activity = startMain().get();
        row(list(activity, R.id.listAirports), 0).findViewById(R.id.tUrl).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.aeroportularad.ro", intent.getDataString());
    }

    @Test
    public void boardsOpenNativelyOrOnTheWebThenTheInterstitialIsSpent() {
        airport("Arad", "http://arad.ro");
        airport("Tulcea", "http://tulcea.ro");
        MainActivity activity = startMain().get();
        ListView list = list(activity, R.id.listAirports);
        com.google.android.gms.ads.InterstitialAd interstitial =
                org.robolectric.util.ReflectionHelpers.getField(app, "interstitialAd");
        // The interstitial is loaded by the time the list shows.
        assertTrue(interstitial.isLoaded());

        // Arad opens natively in FlightsActivity and the interstitial is then no longer loaded.
        // Tulcea opens in WebActivity, and by then it is loaded again.
        row(list, 0).findViewById(R.id.lDepartures).performClick();
        Intent flights = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightsActivity.class.getName(), flights.getComponent().getClassName());
        assertEquals("Arad", flights.getStringExtra("KEY_TITLE"));
        assertEquals("http://arad.ro/departures", flights.getStringExtra("KEY_URL"));
        assertTrue(flights.getBooleanExtra("KEY_IS_DEPARTURES", false));
        assertFalse(interstitial.isLoaded());

        row(list, 1).findViewById(R.id.lArrivals).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tulcea.ro/arrivals", web.getStringExtra("KEY_URL"));
        assertTrue(interstitial.isLoaded());
    }

    @Test
    public void offlineStartShowsTheDialogAndOkClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = startMain().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.main_internet_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.main_internet_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the offline dialog finishes MainActivity.
        assertTrue(activity.isFinishing());
    }
}
