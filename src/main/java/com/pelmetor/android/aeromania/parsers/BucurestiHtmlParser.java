/*
 * Downloads a flight-board HTML page on a background task and turns each table row into a Flight,
 * handing the list to the IUpdateable on the UI thread. A row begins at a line holding the start
 * token, and its other cells are read from the lines right after it, one field per line. An
 * exception outside the per-field handlers ends with update receiving null.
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
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BucurestiHtmlParser implements IHtmlParser {
    /**
     * Both directions use the same tokens, so isDepartures changes nothing here; the address
     * decides which list is read.
     */
    private static final String TOKEN_ARRIVALS_START = "class=\"bottom\"";
    private static final String TOKEN_ARRIVALS_STOP = "</table>";
    private static final String TOKEN_DEPARTURES_START = "class=\"bottom\"";
    private static final String TOKEN_DEPARTURES_STOP = "</table>";

    /**
     * Returns at once; doInBackground casts index 0 as the address and index 1 as a Boolean, so
     * the argument order matters.
     */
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
                    if (line.contains(isDepartures ? TOKEN_DEPARTURES_START : TOKEN_ARRIVALS_START)) {
                        line = line.replaceFirst("<td><", "");

                        String time;
                        try {
                            // Time is the value of the first title attribute. A missing marker
                            // makes indexOf return -1 and substring throw, so only this field
                            // becomes null and the row is still kept.
                            time = line.substring(line.indexOf("title=\"") + ("title=\"").length(), line.indexOf("\" alt=\""));
                        } catch (Exception e) {
                            time = null;
                        }
                        String from;
                        try {
                            from = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            from = null;
                        }
                        String company;
                        try {
                            // After removing "<td", the value is the text between the first '>'
                            // and the first '<': <td class=x>ABC</td> gives ABC. A null line at
                            // end of stream throws and is caught the same way.
                            company = reader.readLine().replaceFirst("<td", "");
                            company = company.substring(company.indexOf(">") + 1, company.indexOf("<"));
                        } catch (Exception e) {
                            company = null;
                        }
                        String type;
                        try {
                            line = reader.readLine().replaceFirst("<td", "");
                            type = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            type = null;
                        }
                        String number;
                        try {
                            line = reader.readLine().replaceFirst("<td", "");
                            number = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            number = null;
                        }
                        String status;
                        try {
                            // Dropping every "</td>" and the first "><" shifts which '>' and '<'
                            // come first before the same extraction.
                            line = reader.readLine().replaceFirst("<td", "").replaceAll("</td>", "").replaceFirst("><", "");
                            status = line.substring(line.indexOf(">") + 1, line.indexOf("<"));
                        } catch (Exception e) {
                            status = null;
                        }
                        // The constructor takes time, number, origin, company, status, type, which
                        // differs from the order the cells are read.
                        rv.add(new Flight(time, number, from, company, status, type));

                        // read the last tr of that table
                        if ((line = reader.readLine()).contains(isDepartures ? TOKEN_DEPARTURES_STOP : TOKEN_ARRIVALS_STOP))
                            break;
                    }
                }
                return rv;
            } catch (UnknownHostException uhe) {
                // network connection problems or host not found on your network
                final Activity activity = (Activity) updateable;
                // The updateable must be an Activity; the toast is posted to the UI thread because
                // this runs on the worker thread, then null is returned.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.flights_host_not_found),
                                Toast.LENGTH_SHORT).show();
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

        /**
         * Runs on the UI thread and passes the list, or null after an error, to update unchanged.
         */
        protected void onPostExecute(List<Flight> result) {
            updateable.update(result);
        }
    }
}
