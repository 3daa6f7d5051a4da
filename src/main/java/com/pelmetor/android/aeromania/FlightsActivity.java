/*
 * Lists the arrivals or departures of one airport named in the launching intent, with a live text
 * filter. onCreate reads the title, URL and direction extras. If the app-wide parser map holds a
 * parser for that airport, the list is bound to filteredFlights, otherwise the URL goes to
 * WebActivity and this screen closes. onStart asks that parser to parse the URL and passes this
 * activity so that results can arrive through update(). update replaces allFlights and reapplies
 * the current filter text, and an empty result also falls back to WebActivity.
 */
package com.pelmetor.android.aeromania;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmetor.android.aeromania.drawer.DrawerManager;
import com.pelmetor.android.aeromania.model.FirebaseApplication;
import com.pelmetor.android.aeromania.model.Flight;
import com.pelmetor.android.aeromania.model.IUpdateable;
import com.pelmetor.android.aeromania.ui.FlightAdapter;
import com.pelmetor.android.aeromania.ui.HeaderUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlightsActivity extends Activity implements IUpdateable {

    /**
     * Airport name from the intent, which is also the key into the parser map.
     */
    private String airport;
    private String url;
    private boolean isDept; //true = departures, false = arrivals
    private ListView listFlights;

    private FlightAdapter adapter;
    /**
     * The complete result of the last successful parse, kept so that the filter can be widened
     * again.
     */
    private List<Flight> allFlights = new ArrayList<>();
    /**
     * The adapter was built over this exact list object, so it must be cleared and refilled in
     * place, never reassigned, or the adapter would keep showing the old list.
     */
    private List<Flight> filteredFlights = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights);

        final Intent mIntent = getIntent();
        airport = mIntent.getStringExtra("KEY_TITLE");
        url = mIntent.getStringExtra("KEY_URL");
        isDept = mIntent.getBooleanExtra("KEY_IS_DEPARTURES", false);

        // Both extras are required, and without either one the activity is closed.
        if(url == null || airport == null)
            this.finish();

        // The title is the airport name followed by a departures or arrivals suffix taken from
        // string resources.
        HeaderUtils.setupHeader(this, airport + getString(isDept ? R.string.flights_header_departures : R.string.flights_header_arrivals),
                false, false, true);

        // Whether a parser is registered for this airport decides between the native list and the
        // web page fallback.
        if(getAppState().getAirportParserMap().containsKey(airport)) {
            listFlights = (ListView) findViewById(R.id.listFlights);
            // The layout setting in DrawerManager picks a flat or card row layout.
            adapter = new FlightAdapter(this,
                    (DrawerManager.get().isFlat() ? R.layout.item_flight_flat : R.layout.item_flight_card),
                    filteredFlights);
            listFlights.setAdapter(adapter);
            listFlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Searches for the tapped flight in the browser. A flight number "AB 123"
                        // is encoded as "flight+status+AB+123", because URLEncoder turns spaces
                        // into '+'. The position indexes filteredFlights because that is the list
                        // on screen.
                        Uri browserURI = Uri.parse("http://www.google.com/#q=" +
                                URLEncoder.encode("flight status " + filteredFlights.get(position).flightNumber, "UTF-8"));
                        Intent openBrowser = new Intent(Intent.ACTION_VIEW, browserURI);
                        startActivity(openBrowser);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Finishing after the launch keeps back navigation from returning to an empty flight
            // list.
            Intent mIntentWebActivity = new Intent(this, WebActivity.class);
            mIntentWebActivity.putExtra("KEY_TITLE", airport);
            mIntentWebActivity.putExtra("KEY_URL", url);
            startActivity(mIntentWebActivity);
            finish();
        }

        final EditText eFilter = (EditText) findViewById(R.id.eFilter);
        eFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // filterFlights lowercases again, so lowercasing here changes nothing about the
                // result.
                String text = eFilter.getText().toString().toLowerCase(Locale.getDefault());
                filterFlights(text);
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs on every start, including the return from the browser, so the flights are fetched
        // again each time. The progress bar stays on and the back icon stays hidden until update
        // succeeds.
        super.onStart();
        HeaderUtils.toggleProgressBar(this, true);
        HeaderUtils.toggleBackIcon(this, false);

        // A parser for this airport is assumed to exist. When onCreate took the WebActivity branch
        // it has already called finish(), and Android then destroys the activity without calling
        // onStart.
        getAppState().getAirportParserMap().get(airport).parseWebsite(this, url, isDept);

    }

    /**
     * A null or empty result counts as a parse failure and falls back to WebActivity. On success
     * the text already in the filter box is applied to the new flights.
     */
    @Override
    public void update(List<Flight> flightList) {
        // allFlights is replaced rather than appended, so repeated parses from later onStart calls
        // do not duplicate rows.
        if(flightList != null && flightList.size() != 0) {

            allFlights.clear();
            allFlights.addAll(flightList);
            // Reapplies whatever the user already typed, so a refresh keeps the list narrowed.
            filterFlights(((EditText) findViewById(R.id.eFilter)).getText().toString());
            HeaderUtils.toggleProgressBar(this, false);
            HeaderUtils.toggleBackIcon(this, true);
            adapter.notifyDataSetChanged();
        } else {
            Intent mIntentWebActivity = new Intent(this, WebActivity.class);
            mIntentWebActivity.putExtra("KEY_TITLE", airport);
            mIntentWebActivity.putExtra("KEY_URL", url);
            startActivity(mIntentWebActivity);
            finish();
        }

    }

    /**
     * Filters through the listed flights to either show only those matching the filter or all of them.
     * @param filter The filter to apply.
     */
    public void filterFlights(String filter) {
        // Matching is a case-insensitive substring test on fromTo, company and flightNumber. The
        // else-if chain adds each flight at most once, and a field the parser left null never
        // matches. Only a blank filter is trimmed; a non-blank one keeps its spaces, so " ro" must
        // match including the leading space.
        final String filterLower = filter.toLowerCase(Locale.getDefault());
        filteredFlights.clear();
        if (filterLower.trim().length() == 0) { //whitespace or empty
            filteredFlights.addAll(allFlights);
        } else {
            for (Flight flight: allFlights) {
                if (flight.fromTo != null && flight.fromTo.toLowerCase(Locale.getDefault()).contains(filterLower)) {
                    filteredFlights.add(flight);
                } else if (flight.company != null && flight.company.toLowerCase(Locale.getDefault()).contains(filterLower)) {
                    filteredFlights.add(flight);
                } else if (flight.flightNumber != null && flight.flightNumber.toLowerCase(Locale.getDefault()).contains(filterLower)) {
                    filteredFlights.add(flight);
                }
            }
        }
        // Notifies even when nothing changed, so the list is always redrawn from filteredFlights.
        adapter.notifyDataSetChanged();
    }

    /**
     * Acts exactly like the system back key.
     */
    public void onClickBack(View v) {
        super.onBackPressed();
    }

    private FirebaseApplication getAppState() {
        return (FirebaseApplication) getApplication();
    }
}
