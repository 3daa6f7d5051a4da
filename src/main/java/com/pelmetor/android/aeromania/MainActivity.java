/*
 * Home screen that lists airports read once from the "flightwhiz-ro" node of the Firebase Realtime
 * Database, with the user's favorite pinned at the top. onCreate sets the locale and header, binds
 * an adapter to the airports list, then starts three one-shot reads: airports, the show-ads flag
 * and the ad counter. The last two only store values on FirebaseApplication. A long press sets,
 * moves or clears the favorite, saves it through putFavoriteAirport, sorts with Airport's own
 * ordering and re-pins.
 */
package com.pelmetor.android.aeromania;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelmetor.android.aeromania.drawer.DrawerManager;
import com.pelmetor.android.aeromania.model.Airport;
import com.pelmetor.android.aeromania.model.FirebaseApplication;
import com.pelmetor.android.aeromania.ui.AirportAdapter;
import com.pelmetor.android.aeromania.ui.HeaderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {
    /**
     * Name of the pinned airport, or null when there is none. While it is set and that airport is
     * loaded, it sits at index 0.
     */
    private String favoriteAirport = null;
    /**
     * Backing list of the adapter, changed in place and followed by notifyDataSetChanged.
     */
    private List<Airport> airports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned flag marks a first run and is used at the end of onCreate to ask for a
        // language.
        boolean isFirstRun = DrawerManager.get().loadLocale(MainActivity.this, false);

        setContentView(R.layout.activity_main);
        HeaderUtils.setupHeader(this, getResources().getString(R.string.app_name_short),
                false, false, true);

        getAppState().isNetworkAvailable(this);
        // Read before the airports load so that the data callback can flag and pin the matching
        // entry.
        favoriteAirport = getAppState().getFavoriteAirport();

        final ListView listAirports = (ListView) findViewById(R.id.listAirports);
        final AirportAdapter adapter = new AirportAdapter(MainActivity.this,
                (DrawerManager.get().isFlat() ? R.layout.item_airport_flat : R.layout.item_airport_card),
                airports);
        listAirports.setAdapter(adapter);
        listAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {
                // A tap only shows a hint toast.
                Toast.makeText(MainActivity.this, getResources().getString(R.string.main_list_click), Toast.LENGTH_SHORT).show();
            }
        });
        listAirports.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: with favorite A and the list [A, B, C], a long press on C unflags A and
                // flags C. The sort gives Airport's ordering, for instance [A, B, C], and C is
                // then moved to the front, giving [C, A, B].
                if(favoriteAirport == null) { // if no favorite, add => put on top
                    Airport mAirport = airports.get(position);
                    mAirport.isFavorite = true;
                    favoriteAirport = mAirport.name;
                    getAppState().putFavoriteAirport(favoriteAirport);
                    airports.remove(mAirport);
                    airports.add(0, mAirport);
                    Toast.makeText(MainActivity.this, favoriteAirport + " " + getResources().getString(R.string.main_list_longclick), Toast.LENGTH_SHORT).show();
                } else { // if favorite, change => put on top
                    // if clicked first item => remove favorite
                    if(position == 0) {
                        Airport mAirport = airports.get(0);
                        mAirport.isFavorite = false;
                        favoriteAirport = null;
                        getAppState().putFavoriteAirport(favoriteAirport);
                    } else {
                        airports.get(0).isFavorite = false;
                        airports.get(position).isFavorite = true;
                        favoriteAirport = airports.get(position).name;
                        getAppState().putFavoriteAirport(favoriteAirport);
                    }

                    // Sorting before re-pinning sends the previously pinned airport back to its
                    // sorted slot instead of leaving it near the top.
                    Collections.sort(airports);
                    Airport mAirport = null;
                    // The favorite is found again by name because the sort has moved it.
                    for (Airport a : airports) {
                        if (a.name.equals(favoriteAirport)) {
                            mAirport = a;
                            break;
                        }
                    }
                    if (favoriteAirport != null) {
                        airports.remove(mAirport);
                        airports.add(0, mAirport);
                        Toast.makeText(MainActivity.this, favoriteAirport + " " + getResources().getString(R.string.main_list_longclick), Toast.LENGTH_SHORT).show();
                    }
                }
                adapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the normal click handler does not
                // also fire.
                return true;
            }
        });

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // A single-value listener fires once and is not called again on later changes in the
        // database.
        databaseReference.child("flightwhiz-ro").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // index is only incremented for airports built successfully, so the indices stay
                // consecutive. A child that lacks any of the three url fields throws on
                // getValue().toString() and is skipped by the empty catch.
                int index = 0;
                Airport mAirport = null;

                for(DataSnapshot ds : dataSnapshot.getChildren()) {
                    try {
                        Airport a = new Airport(index,
                                ds.getKey(),
                                ds.child("url").getValue().toString(),
                                ds.child("url-arrivals").getValue().toString(),
                                ds.child("url-departures").getValue().toString(),
                                ds.getKey().equals(favoriteAirport));
                        if(a.name.equals(favoriteAirport)) {
                            mAirport = a;
                        }
                        airports.add(a);
                        index++;
                    } catch(Exception ignored) {}
                }
                // Pins the favorite after all the children are added. A saved favorite that no
                // longer exists in the data is simply not pinned.
                if(mAirport != null) {
                    airports.remove(mAirport);
                    airports.add(0, mAirport);
                }

                adapter.notifyDataSetChanged();
                HeaderUtils.toggleProgressBar(MainActivity.this, false);
                HeaderUtils.toggleDrawerIcon(MainActivity.this, true);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation leaves the list empty but still restores the header controls, the
                // same as on success.
                HeaderUtils.toggleProgressBar(MainActivity.this, false);
                HeaderUtils.toggleDrawerIcon(MainActivity.this, true);
            }
        });

        databaseReference.child("show-ads").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The flag may be stored as a boolean or as a number, where any nonzero number
                // means true. A value of any other type leaves the setting unchanged.
                if(dataSnapshot.getValue() != null) {
                    try {
                        Boolean b = (Boolean) dataSnapshot.getValue();
                        getAppState().setShowAds(b);
                    } catch (Exception ignored) {
                        try {
                            // Firebase delivers whole numbers as Long
                            Long i = (Long) dataSnapshot.getValue();
                            getAppState().setShowAds(i != 0);
                        } catch (Exception ignored2) {}
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        databaseReference.child("ad-counter").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The counter must be a whole number, which arrives as a Long. intValue() wraps
                // values outside the int range.
                if(dataSnapshot.getValue() != null) {
                    try {
                        Long l = (Long) dataSnapshot.getValue();
                        getAppState().setAdCounter(l.intValue());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // The database reads complete asynchronously, so these calls run before any of the three
        // callbacks.
        getAppState().loadAdViews(this);
        DrawerManager.get().addDashboardDrawerItems(this);

        // The language prompt appears only when loadLocale reported a first run.
        if(isFirstRun) {
            getAppState().chooseLanguageFirstTime(this);
        }
    }

    public void openDrawer(View v) {
        // Opens the navigation drawer through DrawerManager.
        DrawerManager.get().openDrawer(this);
    }

    private FirebaseApplication getAppState() {
        return (FirebaseApplication) getApplication();
    }
}
