/*
 * Downloads a flight-listing HTML page on a background task, reads one Flight per row of div
 * cells, sorts them by time of day and hands the list to the IUpdateable on the UI thread. Rows
 * start at a line with the start token, and the scan ends at the first checked line with the stop
 * token. Some cells are found by scanning a few lines ahead for a marker. A failure outside the
 * per-field handlers gives update null.
 */
package com.pelmetor.android.aeromania.parsers;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.model.Flight;
import com.pelmetor.android.aeromania.model.IUpdateable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightwhizHtmlParser implements IHtmlParser {
    /**
     * A start-token line that also holds the ignore text is skipped; the stop token ends the scan,
     * including when it sits on the line just after a row.
     */
    private static final String TOKEN_START = "class=\"col1\"";
    private static final String TOKEN_STOP = "class=\"ads padding\"";
    private static final String TOKEN_IGNORE = "Operator de transport";

    @Override
    public void parseWebsite(IUpdateable updateable, String address, boolean isDepartures) {
        // update in background
        new MyTask(updateable).execute(address, isDepartures);
    }

    // --- async task for updating
    private static class MyTask extends AsyncTask<Object, Void, List<Flight>> {
        private IUpdateable updateable;

        public MyTask(IUpdateable updateable) {
            this.updateable = updateable;
        }

        protected List<Flight> doInBackground(Object... args) {
            BufferedReader reader = null;
            try {
                URL url = new URL(args[0].toString());
                boolean isDepartures = (Boolean) args[1];
                List<Flight> rv = new ArrayList<Flight>();
                reader = new BufferedReader(new InputStreamReader(url.openStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains(TOKEN_START)) {
                        if (line.contains(TOKEN_IGNORE)) continue;

                        String time;
                        try {
                            line = line.replaceFirst("<div", "");
                            // Time is the text between the first '>' and the first '<' once "<div"
                            // is removed from the row's first line.
                            time = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            time = null;
                        }
                        String from;
                        try {
                            line = reader.readLine().replaceFirst("<div", "");
                            // lastIndexOf keeps everything up to the final '<', so inner tags
                            // inside the cell stay in the origin text.
                            from = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
                        } catch (Exception e) {
                            from = null;
                        }
                        String company;
                        try {
                            int i = 0;
                            // Reads up to seven lines until one holds a link; i++ < 6 lets six
                            // misses pass, and if the seventh also misses it is used anyway. A
                            // null line throws and leaves company null.
                            while (!(line = reader.readLine()).contains("<a href") && i++ < 6)
                                ;
                            line = line.replaceFirst("<a href", "");
                            company = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
                        } catch (Exception e) {
                            company = null;
                        }
                        String number;
                        try {
                            int i = 0;
                            // Same pattern with up to four lines for the cell marked col4; the
                            // number is the text between its first '>' and first '<'.
                            while (!(line = reader.readLine()).contains("\"col4\"") && i++ < 3)
                                ;
                            line = line.replaceFirst("<div", "");
                            number = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            number = null;
                        }
                        String type;
                        try {
                            line = reader.readLine().replaceFirst("<div", "");
                            type = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
                        } catch (Exception e) {
                            type = null;
                        }
                        // No status is read here, so it is always null.
                        rv.add(new Flight(time, number, from, company, null, type));
                        // This line is only checked for the stop token below, never for the start
                        // token.
                        line = reader.readLine();
                    }
                    if (line.contains(TOKEN_STOP)) break;
                }
                return rv;
            } catch (UnknownHostException uhe) {
                // network connection problems or host not found on your network
                Activity activity = (Activity) updateable;
                // Besides the toast, this path finishes the Activity, and null is still returned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.flights_host_not_found),
                                Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) reader.close();
                } catch (Exception ignored) {}
            }
            return null;
        }

        protected void onPostExecute(List<Flight> result) {
            // sort results
            if (result != null) {
                // Sorts by time of day only, so 00:10 comes before 23:50. A time that is missing or
                // not in HH:mm form sorts after all others.
                Collections.sort(result, new Comparator<Flight>() {
                    // One format instance serves every comparison of this sort, which runs on the
                    // UI thread.
                    DateFormat f = new SimpleDateFormat("HH:mm", Locale.US);

                    @Override
                    public int compare(Flight o1, Flight o2) {
                        // Parsing with a ParsePosition returns null instead of throwing, and text
                        // after the HH:mm part is ignored, so "12:30 D" gives 12:30.
                        Date d1 = o1.time == null ? null : f.parse(o1.time, new ParsePosition(0));
                        Date d2 = o2.time == null ? null : f.parse(o2.time, new ParsePosition(0));
                        // Boolean.compare puts non-null first: d1 null with d2 set gives
                        // compare(true, false) = 1, so o1 goes after; two nulls compare equal.
                        if (d1 == null || d2 == null) return Boolean.compare(d1 == null, d2 == null);
                        return d1.compareTo(d2);
                    }
                });
            }

            // A null result skips sorting and reaches update as null.
            updateable.update(result);
        }
    }
}
