/*
 * Builds and drives the navigation drawer for the app's activities and keeps the current language
 * and theme in static fields. addDashboardDrawerItems fills the drawer list and handles clicks by
 * row position; the theme and language rows toggle the static state, save it through setLocale and
 * recreate the activity. loadLocale reads the saved choices back from the prefs_language
 * preferences, applies the locale and resets the static fields, so it must run before isFlat or
 * the toggles reflect the saved settings. Every drawer method looks views up by id, so the
 * activity's layout must contain them.
 */
package com.pelmetor.android.aeromania.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelmetor.android.aeromania.AboutActivity;
import com.pelmetor.android.aeromania.R;
import com.pelmetor.android.aeromania.WhyAdsActivity;
import com.pelmetor.android.aeromania.model.FirebaseApplication;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drawer manager.
 */
public class DrawerManager {

    /**
     * Created lazily by get(); the synchronized accessor stops two threads from creating separate
     * instances.
     */
    private static DrawerManager singletonObject;

    /**
     * Static, so the current language and theme are shared by all activities and survive activity
     * recreation; loadLocale restores them from preferences.
     */
    private static Language langCode = Language.EN;
    private static Theme themeCode = Theme.DAY;


    enum Language {
        EN, RO;

        /**
         * Flips the static langCode rather than the constant it is called on, so calling it on EN
         * or on RO has the same effect.
         */
        void toggle() {
            if(langCode.equals(EN))
                langCode = RO;
            else
                langCode = EN;
        }
    }

    enum Theme {
        DAY,
        NIGHT;

        /**
         * Like Language.toggle, this flips the static themeCode whichever constant it is called
         * on.
         */
        void toggle() {
            if(themeCode.equals(DAY))
                themeCode = NIGHT;
            else
                themeCode = DAY;
        }
    }

    /**
     * Returns the singleton instance, creating it on first use.
     */
    public static synchronized DrawerManager get() {
        if (singletonObject == null) {
            singletonObject = new DrawerManager();
        }
        return singletonObject;
    }

    /**
     *  Opens drawer.
     */
    public void openDrawer(Activity activity) {
        // Assumes the activity layout contains R.id.drawer_layout; if it does not, findViewById
        // returns null and the next call throws.
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     *  Closes drawer.
     */
    public void closeDrawer(Activity activity) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Locks/unlocks the drawer from sliding.
     */
    public void setLocked(Activity activity, boolean lock) {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipe gestures, while
        // unlocking restores normal sliding.
        drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The row order here defines the click positions handled below: 0 why ads, 1 theme, 2
     * language, 3 share, 4 rate, 5 about. Inserting or reordering rows requires updating the
     * switch to match.
     */
    public void addDashboardDrawerItems(final Activity activity) {
        ArrayList<DrawerItem> dataList = new ArrayList<>();
        dataList.add(new DrawerItem(activity.getString(R.string.drawer_why_ads), R.drawable.ic_ads, null, null));

        // The theme and language rows carry two secondary icons, which DrawerAdapter shows beside
        // the label.
        dataList.add(new DrawerItem(activity.getString(R.string.drawer_theme), R.drawable.ic_theme, R.drawable.ic_theme_light, R.drawable.ic_theme_dark));
        dataList.add(new DrawerItem(activity.getString(R.string.drawer_language), R.drawable.ic_language, R.drawable.ic_uk, R.drawable.ic_romania));

        dataList.add(new DrawerItem(activity.getString(R.string.drawer_share), R.drawable.ic_share, null, null));
        dataList.add(new DrawerItem(activity.getString(R.string.drawer_rate), R.drawable.ic_rating, null, null));
        dataList.add(new DrawerItem(activity.getString(R.string.drawer_about), R.drawable.ic_about, null, null));

        // adding adapter
        DrawerAdapter adapter = new DrawerAdapter(activity, R.layout.drawer_item, dataList);
        ListView drawerList = (ListView) activity.findViewById(R.id.drawerList);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before any action so that it is not left open behind a
                // newly started activity.
                closeDrawer(activity);

                switch (position) {
                    case 0: {
                        // Starting WhyAdsActivity from itself is skipped, so the back stack does
                        // not gain a duplicate screen.
                        if (!(activity instanceof WhyAdsActivity)) {
                            Intent intent = new Intent(activity, WhyAdsActivity.class);
                            activity.startActivity(intent);
                        } else {
                            closeDrawer(activity);
                        }
                        break;
                    }
                    case 1:
                        themeCode.toggle();
                        // The toggle runs first and the toast then names the new state: DAY is
                        // announced as 3D and NIGHT as FLAT, which matches isFlat.
                        Toast.makeText(activity, activity.getString(R.string.drawer_switch_theme) + (themeCode.equals(Theme.DAY) ? "3D" : "FLAT"), Toast.LENGTH_SHORT).show();
                        // The enum names EN/RO and DAY/NIGHT are passed as they are; setLocale
                        // lowercases them to forms such as en and day, the values loadLocale
                        // compares against. Passing recreate as true reloads the activity so the
                        // new strings apply.
                        setLocale(activity, langCode.toString(), themeCode.toString(), true);
                        break;
                    case 2:
                        langCode.toggle();
                        Toast.makeText(activity, activity.getString(R.string.drawer_switch_language) + (langCode.equals(Language.EN) ? "ENGLISH" : "ROMANA"), Toast.LENGTH_SHORT).show();
                        setLocale(activity, langCode.toString(), themeCode.toString(), true);
                        break;
                    case 3: {
                        ((FirebaseApplication) activity.getApplicationContext()).shareApp(activity);
                        break;
                    }
                    case 4: {
                        ((FirebaseApplication) activity.getApplicationContext()).rateApp(activity);
                        break;
                    }
                    case 5: {
                        if (!(activity instanceof AboutActivity)) {
                            Intent intent = new Intent(activity, AboutActivity.class);
                            activity.startActivity(intent);
                        } else {
                            closeDrawer(activity);
                        }
                        break;
                    }
                }

            }
        });
    }

    /**
     * Returns true only when no language has been saved yet, and English is applied in that case.
     * The theme falls back to day when it is missing.
     */
    public boolean loadLocale(Activity activity, boolean recreate) {
        boolean firstTime = false;

        SharedPreferences prefs = activity.getSharedPreferences("prefs_language", Context.MODE_PRIVATE);
        String language = prefs.getString("language", null);
        String theme = prefs.getString("theme", "day");
        if (language == null) {
            firstTime = true;
        }
        if (firstTime) {
            language = "en";
        }
        // setLocale also writes the language back, so after a first run en is stored and the next
        // call returns false.
        setLocale(activity, language, theme, recreate);

        // updating related elements.
        langCode = language.equals("en") ? Language.EN : Language.RO;
        themeCode = theme.equals("day") ? Theme.DAY : Theme.NIGHT;

        return firstTime;
    }

    /**
     * Sets the language and theme of the currently used locale.
     * @param language to be set. (ex. 'ro','en')
     * @param recreate updates the UI instantly if it's true.
     */
    public void setLocale(Activity activity, String language, String theme, boolean recreate) {
        // Lowercasing lets callers pass enum names such as RO as well as ro.
        Locale myLocale = new Locale(language.toLowerCase());
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Writes the locale into the activity's resource configuration and applies it, so strings
        // loaded afterwards use the new language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        SharedPreferences prefs = activity.getSharedPreferences("prefs_language", Context.MODE_PRIVATE);
        prefs.edit().putString("language", language.toLowerCase()).apply();
        // A null theme leaves the saved theme unchanged; the first-run language dialog in
        // FirebaseApplication passes null for this reason.
        if(theme != null)
            prefs.edit().putString("theme", theme.toLowerCase()).apply();
        // Without recreate, views already on screen keep their old text until they are rebuilt.
        if(recreate)
            activity.recreate();
    }

    public boolean isFlat() {
        // NIGHT is the theme the toast calls FLAT, so this returns true only while themeCode is
        // NIGHT.
        return (themeCode != null) && (themeCode.toString().toLowerCase().equals("night"));
    }

    private void updateElement(Activity activity, int position, String value) {
        ListView drawerList = (ListView) activity.findViewById(R.id.drawerList);
        DrawerAdapter adapter = (DrawerAdapter) drawerList.getAdapter();
        adapter.getItem(position).setItemName(value);
        adapter.notifyDataSetChanged();
        drawerList.setAdapter(adapter);
        drawerList.invalidate();
    }
}
