/*
 * Binds a list of airports to list rows, showing each airport's name, a favorite mark and a
 * shortened website label, and wiring three taps. Tapping the label opens the full URL through a
 * system view intent, while the arrivals and departures areas go through navigateTo. navigateTo
 * opens a native flights screen when the application's parser map knows the airport name,
 * otherwise a web screen, and then asks the application for an interstitial ad. Rows are recycled
 * through an ItemHolder kept as the row tag.
 */
package com.pelmetor.android.aeromania.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetor.android.aeromania.FlightsActivity;
import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.WebActivity;
import com.pelmetor.android.aeromania.model.Airport;
import com.pelmetor.android.aeromania.model.FirebaseApplication;

import java.util.List;
import java.util.Random;

public class AirportAdapter extends ArrayAdapter<Airport> {
    private static int COLORS[] = new int[]{
        Color.parseColor("#db592b"),
            Color.parseColor("#FF44B8DB"),
            Color.parseColor("#FFD958DB"),
            Color.parseColor("#FF45CE3B"),
            Color.parseColor("#FF5564DB"),
            Color.parseColor("#FFDB447E"),
            Color.parseColor("#FFD4C73F"),
            Color.parseColor("#FF7C3DB1")
    };

    private Context context;
    private int layoutResID;
    /**
     * Source of the random offsets used by getColorGradient.
     */
    private Random rand;

    private List<Airport> airports;

    /**
     * The context must be an Activity, because getView casts it to get an inflater; the list is
     * kept so getView reads the same items the base adapter counts.
     */
    public AirportAdapter(Context context, int layoutResourceId, List<Airport> airports)
    {
        super(context, layoutResourceId, airports);
        this.context = context;
        this.airports = airports;
        this.layoutResID = layoutResourceId;
        rand = new Random();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Airport airport = airports.get(position);
        View row = convertView;
        ItemHolder holder;

        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag, so the layout must contain every id looked up below.
        if(convertView == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new ItemHolder();

            row = inflater.inflate(layoutResID, parent, false);
            holder.tName = (TextView)row.findViewById(R.id.tName);
            holder.iFavorite = (ImageView)row.findViewById(R.id.iFavorite);
            holder.iArrivals = (ImageView)row.findViewById(R.id.iArrivals);
            holder.iDepartures = (ImageView)row.findViewById(R.id.iDepartures);
            holder.iUrl = (ImageView)row.findViewById(R.id.iUrl);
            holder.tUrl = (TextView)row.findViewById(R.id.tUrl);
            holder.tArrivals = (TextView)row.findViewById(R.id.tArrivals);
            holder.tDepartures = (TextView)row.findViewById(R.id.tDepartures);
            holder.lUrl = (RelativeLayout)row.findViewById(R.id.lUrl);
            holder.lArrivals = (RelativeLayout)row.findViewById(R.id.lArrivals);
            holder.lDepartures = (RelativeLayout)row.findViewById(R.id.lDepartures);
            row.setTag(holder);
        }
        else
        {
            holder = (ItemHolder)row.getTag();
        }

        holder.tName.setText(airport.name);
        holder.iFavorite.setVisibility(airport.isFavorite ? View.VISIBLE : View.INVISIBLE);
        // Strips the scheme and host prefix for display only, while the tap handler still opens
        // the untouched airport.url; a remainder of, say, 20 characters is cut to its first 16
        // plus "...", giving 19.
        String urlBrand = airport.url.replaceAll("http://", "");
        urlBrand = urlBrand.replaceAll("https://", "");
        urlBrand = urlBrand.replaceAll("www.", "");
        if (urlBrand.length() > 16) {
            urlBrand = urlBrand.substring(0, 16) + "...";
        }
        holder.tUrl.setText(urlBrand);
        // Listeners are set on every bind, not only at inflation, so a recycled row never keeps a
        // listener that captured the previous airport.
        holder.tUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(airport.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        holder.lArrivals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(airport.name, airport.urlArrivals, false);
            }
        });
        holder.lDepartures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(airport.name, airport.urlDepartures, true);
            }
        });

        return row;
    }

    /**
     * Shifts each channel by a random amount from -step to step-1, so r=100 with step=10 gives 90
     * to 109; step must be positive or nextInt throws.
     */
    private int getColorGradient(int r, int g, int b, int step)
    {
        int nr = r + rand.nextInt(step * 2) - step;
        int ng = g + rand.nextInt(step * 2) - step;
        int nb = b + rand.nextInt(step * 2) - step;

        return Color.rgb(nr, ng, nb);
    }

    private static class ItemHolder
    {
        TextView tName;
        TextView tUrl;
        TextView tArrivals;
        TextView tDepartures;
        ImageView iFavorite;
        ImageView iUrl;
        ImageView iArrivals;
        ImageView iDepartures;
        RelativeLayout lUrl;
        RelativeLayout lArrivals;
        RelativeLayout lDepartures;
    }

    /**
     * readDepartures is false from the arrivals area and true from departures; the title doubles
     * as the parser map key, so it must match that map's keys exactly.
     */
    private void navigateTo(String title, String url, boolean readDepartures)
    {
        FirebaseApplication app = (FirebaseApplication) context.getApplicationContext();

        // Airports with a known parser get the native flights list, others open in a web view
        if (app.getAirportParserMap().containsKey(title)) {
            Intent intent = new Intent(context, FlightsActivity.class);
            intent.putExtra("KEY_TITLE", title);
            intent.putExtra("KEY_URL", url);
            intent.putExtra("KEY_IS_DEPARTURES", readDepartures);
            context.startActivity(intent);
        } else {
            // The web screen gets no departures flag, only the title and the URL to load.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("KEY_TITLE", title);
            intent.putExtra("KEY_URL", url);
            context.startActivity(intent);
        }

        // Runs after the start request in both branches, so an ad is requested on every arrivals
        // or departures tap.
        app.showInterstitialAd();
    }
}
