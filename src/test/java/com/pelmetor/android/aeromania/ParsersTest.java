/*
 * Calls the parsers directly through IHtmlParser.parseWebsite on local pages, collecting what each
 * one hands to its callback, and checks every field. Each parse must deliver exactly once, and a
 * page that fails to load delivers null.
 */
package com.pelmetor.android.aeromania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmetor.android.aeromania.model.Flight;
import com.pelmetor.android.aeromania.parsers.BucurestiHtmlParser;
import com.pelmetor.android.aeromania.parsers.FlightwhizHtmlParser;
import com.pelmetor.android.aeromania.parsers.IHtmlParser;
import com.pelmetor.android.aeromania.parsers.TimisoaraHtmlParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ParsersTest extends AppTest {

    @Before
    public void parseInTheForeground() {
        // AsyncTask work runs inline, so the callback has fired by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * results::add serves as the callback. The size check catches a parser that delivers twice or
     * never.
     */
    private static List<Flight> parse(IHtmlParser parser, String url) {
        final List<List<Flight>> results = new ArrayList<>();
        parser.parseWebsite(results::add, url, false);
        idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static String describe(Flight f) {
        // Joins the fields with "|", so a null field prints as "null", as in the Timisoara rows
        // that lack flight numbers.
        return f.time + "|" + f.flightNumber + "|" + f.fromTo + "|" + f.company + "|" + f.status + "|" + f.info;
    }

    @Test
    public void olderParsersReadTheirPageLayouts() {
        List<Flight> bucuresti = parse(new BucurestiHtmlParser(), FlightsTest.page("bucuresti.html"));
        assertEquals(2, bucuresti.size());
        assertEquals("10:45|RO 381|Paris|Tarom|Aterizat|Airbus", describe(bucuresti.get(0)));
        // The parser keeps page order, 10:45 before 09:30. Sorting is left to the board screen.
        assertEquals("09:30|0B 102|Roma|Blue Air|Programat|Boeing", describe(bucuresti.get(1)));

        List<Flight> timisoara = parse(new TimisoaraHtmlParser(), FlightsTest.page("timisoara.html"));
        assertEquals(2, timisoara.size());
        assertEquals("10:20|null|Munchen|Lufthansa City|Aterizat|A320", describe(timisoara.get(0)));
        assertEquals("12:00|null|Viena|Austrian|Programat|E195", describe(timisoara.get(1)));
    }

    @Test
    public void failuresHandNullToTheUpdateable() {
        assertNull(parse(new FlightwhizHtmlParser(), FlightsTest.MISSING));
        assertNull(parse(new BucurestiHtmlParser(), FlightsTest.MISSING));
        assertNull(parse(new TimisoaraHtmlParser(), FlightsTest.MISSING));
    }
}
