/*
 * Seeds the preferences with a break-up, own contact days and one ex contact day, then opens the
 * tracker from the menu. It checks each counter, both streaks, the quote and the tracker's two
 * links. The seeding comes before the activity starts so the tracker is built from those values.
 */
package mk.g6.breakupfreedomapp;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.fragment.CalenderFragment;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.utils.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = TestApp.freshPreferences();
    }

    @Test
    public void showsTheStreakTheCountsTheLongestStreakAndAQuote() {
        // Broke up 45 days ago, contacted the ex 10 days ago; the ex called 20 days ago.
        prefs.setDateBrokeUp(TestApp.daysAgo(45));
        prefs.setContacted(TestApp.key(45), true);
        // The last contact is set directly here, not derived by findMyExLastContactDate.
        prefs.setDateContact(TestApp.daysAgo(10));
        prefs.setContacted(TestApp.key(10), true);
        prefs.setContacted("Ex " + TestApp.key(20), true);
        MainActivity activity = TestApp.start().get();
        TestApp.open(activity, Statics.FRAGMENT_TRACKER);

        assertEquals("Tracker", activity.getSupportActionBar().getTitle());
        // Ten days since the last contact, split as 0 months, 1 week and 3 days, each number
        // followed by its label.
        assertEquals("0 months 1 week 3 days", text(activity, R.id.textMonth) + " " + text(activity, R.id.textMonthBelow) + " "
                + text(activity, R.id.textWeek) + " " + text(activity, R.id.textWeekBelow) + " "
                + text(activity, R.id.textDay) + " " + text(activity, R.id.textDayBelow));
        // The days since the break-up.
        assertEquals("45", text(activity, R.id.textDays));
        assertEquals("44", text(activity, R.id.textDaysTwo));
        // The one "Ex " day shows as 1, with the singular label.
        assertEquals("1", text(activity, R.id.textDaysThree));
        assertEquals("day", text(activity, R.id.textDaysThreeBelow));
        // This streak against the longest: 35 days between the two contacts, less both ends.
        assertEquals("10 days", text(activity, R.id.text_streak1));
        // The "Ex " day 20 days ago lies inside that gap without splitting it.
        assertEquals("34 days", text(activity, R.id.text_streak2));
        assertFalse(text(activity, R.id.textViewQuoteText).isEmpty());
        assertFalse(text(activity, R.id.textViewQuoteautor).isEmpty());

        activity.findViewById(R.id.view_resorces_button).performClick();
        // The resources button starts an ACTION_VIEW intent, not a fragment.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.textViewCalendar).performClick();
        // The calendar link's fragment change only shows after the looper runs.
        ShadowLooper.idleMainLooper();
        assertEquals(CalenderFragment.class, StartTest.shown(activity).getClass());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
