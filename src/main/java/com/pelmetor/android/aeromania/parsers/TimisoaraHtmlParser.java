/*
 * Downloads a flight-table HTML page on a background task and returns one Flight per fixed block
 * of six lines, handing the list to the IUpdateable on the UI thread. A first loop skips to the
 * start token for the chosen direction and past the header row. A second loop then reads rows
 * until a line holding the stop token. A failure outside the per-field handlers gives update null.
 */
package com.pelmetor.android.aeromania.parsers;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.model.Flight;
import com.pelmetor.android.aeromania.model.IUpdateable;
import com.pelmetor.android.aeromania.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TimisoaraHtmlParser implements IHtmlParser {
    /**
     * Arrivals and departures differ only in the start token; both stop at the same marker.
     */
    private static final String TOKEN_ARRIVALS_START = "class=\"ps_result1\"";
    private static final String TOKEN_ARRIVALS_STOP = "class=\"more_ps_result\"";
    private static final String TOKEN_DEPARTURES_START = "class=\"ps_result\"";
    private static final String TOKEN_DEPARTURES_STOP = "class=\"more_ps_result\"";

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
                    // If the start token never appears, this loop drains the stream and the second
                    // loop returns an empty list.
                    if (line.contains(isDepartures ? TOKEN_DEPARTURES_START : TOKEN_ARRIVALS_START)) {
                        reader.readLine();// skip th row
                        break;
                    }
                }

                boolean done = false;
                // Each pass reads a row's opening line, then five cell lines in fixed order; done
                // lets the row carrying the stop marker finish first.
                while (!done && (line = reader.readLine()) != null) {
                    if (line.contains(isDepartures ? TOKEN_DEPARTURES_STOP : TOKEN_ARRIVALS_STOP)) break;

                    String time;
                    try {
                        line = reader.readLine();
                        // Time, origin and company take the text between the first '>' and the
                        // last '<' of their line; a missing bracket or a null line leaves the
                        // field null.
                        time = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
                    } catch (Exception e) {
                        time = null;
                    }
                    String from;
                    try {
                        line = reader.readLine();
                        from = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<"));
                    } catch (Exception e) {
                        from = null;
                    }
                    String company;
                    try {
                        line = reader.readLine();
                        company = StringUtils.toCamelCase(line.substring(line.indexOf(">") + 1, line.lastIndexOf("<")));
                    } catch (Exception e) {
                        company = null;
                    }
                    String type;
                    try {
                        // Removing the first "<div><" shifts which '>' and '<' come first, then
                        // type is the text between them.
                        line = reader.readLine().replaceFirst("<div><", "");
                        type = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                    } catch (Exception e) {
                        type = null;
                    }
                    String status;
                    try {
                        line = reader.readLine();
                        // A stop marker on the status line ends the loop only after this flight is
                        // added.
                        if (line.contains(isDepartures ? TOKEN_DEPARTURES_STOP : TOKEN_ARRIVALS_STOP)) done = true;// check if done after this flight
                        line = line.replaceFirst("<div", "");
                        status = StringUtils.toCamelCase(line.substring(line.indexOf(">") + 1, line.indexOf("<")));
                    } catch (Exception e) {
                        status = null;
                    }
                    // This source gives no flight number, so it is always null.
                    rv.add(new Flight(time, null, from, company, status, type));
                }
                return rv;
            } catch (UnknownHostException uhe) {
                // network connection problems or host not found on your network
                Activity activity = (Activity) updateable;
                // The updateable must be an Activity; the toast is shown on the UI thread and the
                // Activity is finished, then null is returned.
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
            updateable.update(result);
        }
    }
}
