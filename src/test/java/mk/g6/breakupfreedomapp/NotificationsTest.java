/*
 * Robolectric tests of the scheduled notifications. They cover the two repeating alarms the boot
 * broadcast sets and what each receiver posts when its alarm fires through ShadowAlarmManager.
 * They also cover the days the milestone check recognises and the intent a tapped notification
 * carries back into MainActivity. Preferences are reset for each test. checkbutton1 and
 * checkbutton2 switch off the quote and milestone notifications. cancelAll runs between firings so
 * each count covers one firing.
 */
package mk.g6.breakupfreedomapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.misc.TimeAlarm;
import mk.g6.breakupfreedomapp.misc.TimeAlarmChecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = TestApp.freshPreferences();
    }

    @Test
    public void bootSetsTheQuoteAlarmAndTheDailyCheck() {
        // Sent without a target component, so it reaches every receiver registered for the boot
        // action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm quote = TestApp.alarmFor(TimeAlarm.class);
        // The quote alarm repeats every twelve hours from 9 o'clock. The check repeats daily from
        // 10.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, quote.interval);
        assertEquals(9, hourOf(quote.triggerAtTime));
        ShadowAlarmManager.ScheduledAlarm check = TestApp.alarmFor(TimeAlarmChecker.class);
        assertEquals(AlarmManager.INTERVAL_DAY, check.interval);
        assertEquals(10, hourOf(check.triggerAtTime));
    }

    @Test
    public void theQuoteAlarmShowsAQuoteOnlyWhileOption1IsOn() {
        // Starting MainActivity schedules the alarms that fire later looks up.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        fire(TimeAlarm.class);
        Notification quote = notifications().get(0);
        assertEquals("Breakup Freedom", quote.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(quote.extras.getCharSequence(Notification.EXTRA_TEXT).length() > 0);

        // With checkbutton1 off, the same alarm posts nothing.
        prefs.setButtonState("checkbutton1", false);
        notificationManager().cancelAll();
        fire(TimeAlarm.class);
        assertEquals(0, notifications().size());
    }

    @Test
    public void theDailyCheckMarksAMilestoneOnlyWhileOption2IsOn() {
        // Seven days ago falls on the one-week milestone.
        prefs.setDateBrokeUp(TestApp.daysAgo(7));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        fire(TimeAlarmChecker.class);
        assertEquals("You Made it 1 Week!", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        prefs.setButtonState("checkbutton2", false);
        notificationManager().cancelAll();
        fire(TimeAlarmChecker.class);
        assertEquals(0, notifications().size());
    }

    @Test
    public void milestonesFallOnWeeksOneTwoAndSixAndOnWholeMonths() {
        // Paired arrays of a day count and the text expected in the title or body. null marks a
        // day with no milestone, so days 8 and 45 must post nothing.
        int[] days = {7, 14, 30, 42, 90, 120, 8, 45};
        String[] texts = {"You Made it 1 Week!", "2 weeks Post Breakup", "You've hit 1 Month", "6 weeks Since Your Breakup",
                "A standing ovation from the universe!", "Pat yourself on the back - seriously - you've done an amazing job at moving forward!",
                null, null};
        for (int i = 0; i < days.length; i++) {
            notificationManager().cancelAll();
            prefs.setDateBrokeUp(TestApp.daysAgo(days[i]));
            // Runs the milestone check directly on the preferences, without any alarm being
            // scheduled or fired.
            prefs.TimeAlarmOnReceive();
            if (texts[i] == null) {
                assertEquals("day " + days[i], 0, notifications().size());
            } else {
                Notification milestone = notifications().get(0);
                // Title and text are joined so that an expected string can match either.
                String shown = milestone.extras.getString(Notification.EXTRA_TITLE) + " " + milestone.extras.getCharSequence(Notification.EXTRA_TEXT);
                assertTrue("day " + days[i] + ": " + shown, shown.contains(texts[i]));
            }
        }
    }

    @Test
    public void aTappedNotificationOpensTheAppOnItsTitleAndText() {
        prefs.showNotificationQuoteMailstones("You've hit 1 Month", "Keep going.");
        // getSavedIntent recovers the intent wrapped in the PendingIntent without sending it.
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());

        // Launching with that intent must show its title and text in a dialog.
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You've hit 1 Month", shadowOf(dialog).getTitle().toString());
        assertEquals("Keep going.", shadowOf(dialog).getMessage().toString());
    }

    /**
     * Finds the alarm registered for the receiver and fires it, then idles so the resulting
     * broadcast is handled.
     */
    private void fire(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).fireAlarm(TestApp.alarmFor(receiver));
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /**
     * Reads the hour in the default time zone, the same zone Calendar.getInstance uses.
     */
    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
