/*
 * Binds flights to list rows, filling the time, flight number, route and company, plus the
 * optional status and info lines, with the info text colored by FlightStatusColor according to
 * keywords it contains. Rows are recycled through an ItemHolder stored as the view tag, and
 * getView rewrites every field on each bind.
 */
package com.pelmetor.android.aeromania.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.model.Flight;

import java.util.List;

public class FlightAdapter extends ArrayAdapter<Flight> {
    private Context context;
    private int layoutResID;

    final List<Flight> flights;

    public FlightAdapter(Context context, int layoutResourceId, List<Flight> flights)
    {
        super(context, layoutResourceId, flights);
        this.context = context;
        this.flights = flights;
        this.layoutResID = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads from the list handed to the constructor, the same list the base adapter counts
        // positions against.
        Flight flight = this.flights.get(position);
        View row = convertView;
        ItemHolder holder;

        if(convertView == null)
        {
            // The cast requires the adapter to be built with an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new ItemHolder();

            row = inflater.inflate(layoutResID, parent, false);
            holder.tTime = (TextView)row.findViewById(R.id.tTime);
            holder.tName = (TextView)row.findViewById(R.id.tName);
            holder.tFromTo = (TextView)row.findViewById(R.id.tFromTo);
            holder.tCompany = (TextView)row.findViewById(R.id.tCompany);
            holder.tStatus = (TextView)row.findViewById(R.id.tStatus);
            holder.tInfo = (TextView)row.findViewById(R.id.tInfo);
            row.setTag(holder);
        }
        else
        {
            holder = (ItemHolder)row.getTag();
        }

        holder.tTime.setText(flight.time);
        holder.tName.setText(flight.flightNumber);
        holder.tFromTo.setText(flight.fromTo);
        holder.tCompany.setText(flight.company);
        // A null status hides the view with INVISIBLE, which keeps its space; visibility is set in
        // both branches so a recycled row never shows the previous flight's status.
        if (flight.status != null) {
            holder.tStatus.setText(flight.status);
            holder.tStatus.setVisibility(View.VISIBLE);
        } else {
            holder.tStatus.setVisibility(View.INVISIBLE);
        }
        // The null check also guards getColorForTextStatus, which lowercases its argument and
        // would throw on null.
        if (flight.info != null) {
            holder.tInfo.setText(flight.info);
            holder.tInfo.setVisibility(View.VISIBLE);
            holder.tInfo.setTextColor(FlightStatusColor.getColorForTextStatus(flight.info));
        } else {
            holder.tInfo.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    private static class ItemHolder
    {
        TextView tTime;
        TextView tName;
        TextView tFromTo;
        TextView tCompany;
        TextView tStatus;
        TextView tInfo;
    }

    public static class FlightStatusColor {
        /**
         * Lowercases the text and tests the substrings in the listed order, returning the first
         * match's color or the default; text containing two of the keywords gets the earlier one's
         * color.
         */
        static int getColorForTextStatus(String text) {
            int color = Color.argb(255, 66, 66, 66);
            if (text.toLowerCase().contains("rziat")) {
                color = Color.argb(255, 190, 0, 0);
            } else if (text.toLowerCase().contains("aterizat")) {
                color = Color.argb(255, 1, 147, 6);
            } else if (text.toLowerCase().contains("programat")) {
                color = Color.argb(255, 0, 86, 255);
            } else if (text.toLowerCase().contains("traseu")) {
                color = Color.argb(255, 225, 142, 40);
            }
            return color;
        }
    }
}
