/*
 * Opens FlightsActivity on HTML pages from the test resources and checks the parsed board, its
 * filter, flight taps and the fall-back to WebActivity. It also checks WebActivity on its own.
 * Boards receive title, url and direction through the KEY_TITLE, KEY_URL and KEY_IS_DEPARTURES
 * extras. Parsing goes through AsyncTask, whose executor is replaced to run inline, so the list is
 * filled once idle returns.
 */
package com.pelmetor.android.aeromania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FlightsTest extends AppTest {

    /**
     * Gives a URL string for a file under /pages on the test classpath.
     */
    static String page(String name) {
        return FlightsTest.class.getResource("/pages/" + name).toString();
    }

    /**
     * Points into the same folder at a name with no file, so loading it fails.
     */
    static final String MISSING = page("empty.html").replace("empty", "missing");

    static Intent board(String airport, String url, boolean departures) {
        return new Intent().putExtra("KEY_TITLE", airport).putExtra("KEY_URL", url)
                .putExtra("KEY_IS_DEPARTURES", departures);
    }

    @Before
    public void parseInTheForeground() {
        // AsyncTask work runs on the calling thread instead of a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private FlightsActivity open(String url) {
        // setClass is needed because board builds an intent with no component.
        FlightsActivity activity = Robolectric.buildActivity(FlightsActivity.class,
                board("Arad", url, true).setClass(app, FlightsActivity.class)).setup().get();
        idle();
        return activity;
    }

    private static List<String> numbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(text(row(list, i), R.id.tName));
        }
        return numbers;
    }

    @Test
    public void boardShowsTheParsedFlightsSortedByTime() {
        FlightsActivity activity = open(page("flightwhiz.html"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("Arad - Departures", text(screen, R.id.tHeaderTitle));
        ListView list = list(activity, R.id.listFlights);
        // Rows come ordered by time, not by their order on the page.
        assertEquals(List.of("W6 3001", "RO 381", "0B 101", "5K 12"), numbers(list));
        View first = row(list, 0);
        assertEquals("07:40", text(first, R.id.tTime));
        assertEquals("Londra", text(first, R.id.tFromTo));
        assertEquals("Wizz Air", text(first, R.id.tCompany));
        assertEquals("Aterizat", text(first, R.id.tInfo));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tStatus).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iBackIcon).getVisibility());
    }

    @Test
    public void filterMatchesRouteCompanyOrNumberIgnoringCaseAndBlankShowsAll() {
        FlightsActivity activity = open(page("flightwhiz.html"));
        EditText filter = (EditText) activity.findViewById(R.id.eFilter);
        ListView list = list(activity, R.id.listFlights);
        // Matching ignores case and checks route ("LONDRA"), company ("tarom") and flight number
        // ("0b").
        filter.setText("LONDRA");
        assertEquals(List.of("W6 3001"), numbers(list));
        filter.setText("tarom");
        assertEquals(List.of("RO 381"), numbers(list));
        filter.setText("0b");
        assertEquals(List.of("0B 101"), numbers(list));
        // " ro" keeps its leading space and matches nothing. A filter of only spaces counts as
        // empty and shows all four rows.
        filter.setText(" ro");
        assertEquals(List.of(), numbers(list));
        filter.setText("   ");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void tappingAFlightSearchesItsStatus() {
        FlightsActivity activity = open(page("flightwhiz.html"));
        ListView list = list(activity, R.id.listFlights);
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The search is "flight status " plus the number, with spaces encoded as +.
        assertEquals("http://www.google.com/#q=flight+status+W6+3001", intent.getDataString());
    }

    private void assertFallsBackToTheWeb(FlightsActivity activity, String url) {
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Arad", web.getStringExtra("KEY_TITLE"));
        assertEquals(url, web.getStringExtra("KEY_URL"));
        // FlightsActivity finishes itself after starting WebActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void boardWithoutFlightsOrThatFailsFallsBackToTheWebPage() {
        // An empty page yields no flights and a missing page fails. Both open the same url on the
        // web.
        assertFallsBackToTheWeb(open(page("empty.html")), page("empty.html"));
        assertFallsBackToTheWeb(open(MISSING), MISSING);
        // The .invalid top-level domain is reserved and never resolves. That triggers the
        // host-not-found toast before the fall-back.
        FlightsActivity unknownHost = open("http://unknown-host.invalid/board");
        assertEquals(app.getString(R.string.flights_host_not_found), toast());
        assertFallsBackToTheWeb(unknownHost, "http://unknown-host.invalid/board");
    }

    @Test
    public void webPageLoadsTheUrlUnderItsTitleAndBackCloses() {
        Activity activity = Robolectric.buildActivity(WebActivity.class,
                board("Tulcea", "http://tulcea.ro/arrivals", false)).setup().get();
        assertEquals("Tulcea", text(activity.getWindow().getDecorView(), R.id.tHeaderTitle));
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://tulcea.ro/arrivals", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.iBackIcon).performClick();
        assertTrue(activity.isFinishing());
    }
}
