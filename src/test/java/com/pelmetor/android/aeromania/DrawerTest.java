/*
 * Exercises MainActivity's drawer: opening it, locking it through DrawerManager, and its items by
 * position. Item 1 is theme, 2 language, 3 share, 4 rate and 5 about; AdsTest covers 0. Theme and
 * language are stored in "prefs_language" and rebuild the screen. Share and rate start external
 * intents, which Robolectric records rather than runs. AboutActivity repeats share and rate, and
 * toasts its thanks when a result comes back.
 */
package com.pelmetor.android.aeromania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.pelmetor.android.aeromania.drawer.DrawerManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class DrawerTest extends AppTest {

    @Test
    public void drawerIconOpensSixItemsAndSetLockedLocksIt() {
        MainActivity activity = startMain().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation. The loop advances scroll and looper in 20 ms steps,
        // up to 50 times (one second), until it is open.
        activity.findViewById(R.id.iDrawer).performClick();
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView drawerList = list(activity, R.id.drawerList);
        assertEquals(6, drawerList.getAdapter().getCount());
        // Row 5 is the last of the six.
        assertEquals(activity.getString(R.string.drawer_about), text(row(drawerList, 5), R.id.tName));

        // Locked closed means the drawer can't be opened; unlocking restores normal behaviour.
        DrawerManager.get().setLocked(activity, true);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        DrawerManager.get().setLocked(activity, false);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void themeItemTogglesBetweenCardAndFlatRows() {
        airport("Arad", "http://arad.ro");
        ActivityController<MainActivity> controller = startMain();
        // layoutResID is a private adapter field read by reflection to see which row layout is in
        // use. Card rows are the default.
        assertEquals(R.layout.item_airport_card, (int) ReflectionHelpers.getField(
                list(controller.get(), R.id.listAirports).getAdapter(), "layoutResID"));

        clickDrawerItem(controller.get(), 1);
        // Runs the work the click queued before the adapter is read again.
        idle();
        // The toast is the switch_theme text plus the mode name. FLAT pairs with "night" and 3D
        // with "day".
        assertEquals(controller.get().getString(R.string.drawer_switch_theme) + "FLAT", toast());
        assertEquals("night", app.getSharedPreferences("prefs_language", 0).getString("theme", null));
        assertEquals(R.layout.item_airport_flat, (int) ReflectionHelpers.getField(
                list(controller.get(), R.id.listAirports).getAdapter(), "layoutResID"));

        clickDrawerItem(controller.get(), 1);
        idle();
        assertTrue(toast().endsWith("3D"));
        assertEquals("day", app.getSharedPreferences("prefs_language", 0).getString("theme", null));
    }

    @Test
    public void languageItemSwitchesToRomanian() {
        ActivityController<MainActivity> controller = startMain();
        clickDrawerItem(controller.get(), 2);
        idle();
        // After the switch, the header and drawer labels come from Romanian resources.
        assertEquals("Language: ROMANA", toast());
        assertEquals("ro", app.getSharedPreferences("prefs_language", 0).getString("language", null));
        assertEquals("Aeroporturi RO", text(controller.get().getWindow().getDecorView(), R.id.tHeaderTitle));
        assertEquals("Despre", text(row(list(controller.get(), R.id.drawerList), 5), R.id.tName));
    }

    @Test
    public void shareFromDrawerAndAboutSendsTheInviteAndThanks() {
        MainActivity activity = startMain().get();
        clickDrawerItem(activity, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.invite_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.invite_text)
                        + " https://play.google.com/store/apps/details?id=com.pelmetor.android.aeromania",
                send.getStringExtra(Intent.EXTRA_TEXT));

        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.bShare).performClick();
        // About starts the chooser for a result. Its thanks toast follows even a canceled result.
        Intent started = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        shadowOf(about).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(about.getString(R.string.about_thanks_share), toast());
    }

    @Test
    public void rateOpensTheMarketElseTheStorePageElseToasts() {
        MainActivity activity = startMain().get();
        clickDrawerItem(activity, 4);
        // Without activity checks, the market: intent is simply recorded as started.
        assertEquals("market://details?id=com.pelmetor.android.aeromania",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // checkActivities(true) makes a start fail when nothing resolves the intent. The store web
        // page is reached only because a browser is registered for it.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.pelmetor.android.aeromania"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.bRate).performClick();
        Intent started = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(web.getData(), started.getData());
        shadowOf(about).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(about.getString(R.string.about_thanks_rate), toast());

        // With the browser removed, neither intent resolves, so the drawer item ends in the
        // market_error toast.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        clickDrawerItem(activity, 4);
        assertEquals(activity.getString(R.string.market_error), toast());
    }

    @Test
    public void aboutItemOpensCreditsHelpAndBack() {
        MainActivity activity = startMain().get();
        clickDrawerItem(activity, 5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.about_title), text(about.getWindow().getDecorView(), R.id.tHeaderTitle));
        assertTrue(text(about.getWindow().getDecorView(), R.id.textView1).startsWith("Romanian Airports"));
        // The about text is rendered from HTML, so the tags don't appear literally.
        assertFalse(text(about.getWindow().getDecorView(), R.id.textView2).contains("<b>"));
        about.findViewById(R.id.iBackIcon).performClick();
        assertTrue(about.isFinishing());
    }
}
