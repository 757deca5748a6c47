package mk.g6.breakupfreedomapp;

import android.app.AlarmManager;
import android.content.Context;
import android.view.Menu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: fresh preferences, and the app started on a section of its menu. */
final class TestApp {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; a long, so days * DAY is long math and does not
     * overflow int.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private TestApp() {
    }

    /** PreferencesManager keeps its first Context: each test starts with a new one. */
    static PreferencesManager freshPreferences() throws Exception {
        // Clears the private static "instance" field by reflection; renaming that field breaks
        // every test.
        Field instance = PreferencesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return prefs();
    }

    static PreferencesManager prefs() {
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static long daysAgo(int days) {
        // Steps back in whole 24-hour spans from now, keeping the time of day.
        return System.currentTimeMillis() - days * DAY;
    }

    /** The contact key of the day that many days ago. */
    static String key(int daysAgo) {
        return keyOf(daysAgo(daysAgo));
    }

    static String keyOf(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // The same key the app uses for contact days: unpadded day, 1-based month and year, joined
        // by "//".
        return day.get(Calendar.DAY_OF_MONTH) + "//" + (day.get(Calendar.MONTH) + 1) + "//" + day.get(Calendar.YEAR);
    }

    static ActivityController<MainActivity> start() {
        // setup runs create, start and resume; idling then lets posted work finish.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Picks a section from the action bar's menu, as a user does. */
    static void open(MainActivity activity, int section) {
        Menu menu = new RoboMenu(activity);
        // The activity fills the menu itself, so section must be a menu item id.
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(section));
        ShadowLooper.idleMainLooper();
    }

    /** The alarm set for a receiver, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Matches on the receiver class named in the alarm's saved intent; the first match
            // wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }
}
