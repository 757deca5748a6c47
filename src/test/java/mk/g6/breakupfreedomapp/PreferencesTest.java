/*
 * Checks PreferencesManager without any screen. The areas covered are reading quotes from the
 * quotes.txt asset, the contact-day counts, day differences, the tracker reset and the repeating
 * quote alarm. Each test seeds break-up and contact days through the setters, using TestApp's day
 * keys, and then reads the derived values back. Where counts are asserted, getAllRed is called
 * first.
 */
package mk.g6.breakupfreedomapp;

import android.app.AlarmManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.misc.TimeAlarm;
import mk.g6.breakupfreedomapp.model.Quote;
import mk.g6.breakupfreedomapp.utils.NotificationPeriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private PreferencesManager prefs;

    @Before
    public void setUp() throws Exception {
        // Clears the manager's single instance so that it is rebuilt on this test's application,
        // not left over from an earlier test.
        prefs = TestApp.freshPreferences();
    }

    @Test
    public void aRandomQuoteIsALineOfQuotesTxtSplitIntoTextAndAuthor() throws Exception {
        Quote quote = prefs.readRandomQuote();
        // Joining text and author with "- " must give back an exact line of the file, so the split
        // may drop nothing but that separator.
        assertTrue(quoteLines().contains(quote.getText() + "- " + quote.getAutor()));
    }

    @Test
    public void quotesAreReadThreeLinesAtATimeFromTheSavedOffsetAndWrapAtTheEnd() throws Exception {
        List<String> lines = quoteLines();
        prefs.setQuotesState(495);
        List<Quote> quotes = prefs.readQuotes();
        assertEquals(3, quotes.size());
        assertEquals(lines.get(495), quotes.get(0).getText() + "- " + quotes.get(0).getAutor());
        assertEquals(498, prefs.getQuotesState());

        quotes = TestApp.freshPreferences().readQuotes();
        assertEquals(2, quotes.size());
        assertEquals(lines.get(499), quotes.get(1).getText() + "- " + quotes.get(1).getAutor());
        assertEquals(0, prefs.getQuotesState());
    }

    @Test
    public void contactDaysGiveTheNoContactExContactAndLongestStreakCounts() {
        prefs.setDateBrokeUp(TestApp.daysAgo(40));
        prefs.setContacted(TestApp.key(38), true);
        prefs.setContacted(TestApp.key(35), true);
        prefs.setContacted("Ex " + TestApp.key(30), true);
        assertEquals(3, prefs.getAllRed().size());
        // The own and "Ex " keys together make 3 red days. Green is the 40 days since the
        // break-up, less those 3, plus 1, which gives 38. The one "Ex " key is the only blue day.
        assertEquals(40 - 3 + 1, prefs.getGreenDays());
        assertEquals(1, prefs.getBlueDays());
        // The longest gap runs from the last contact to now, less the contact day.
        assertEquals(34, prefs.getMaxNoContact());

        prefs.setDateBrokeUp(System.currentTimeMillis());
        // With the break-up moved to now, the three stored contact days lie before it, and both
        // counts are expected to be 0.
        prefs.getAllRed();
        assertEquals(0, prefs.getGreenDays());
        assertEquals(0, prefs.getMaxNoContact());
    }

    @Test
    public void dayDifferencesAreNeverZero() {
        Date now = new Date();
        // The same moment gives 1 and five days forward gives 5. An end two days before the start
        // gives 3, so no pair yields 0.
        assertEquals(1, prefs.getDateDiffString(now, now));
        assertEquals(5, prefs.getDateDiffString(new Date(TestApp.daysAgo(5)), now));
        assertEquals(3, prefs.getDateDiffString(now, new Date(TestApp.daysAgo(2))));
    }

    @Test
    public void theLastContactDateIsTheLatestContactDayOrElseTheBreakUpDay() {
        prefs.setDateBrokeUp(TestApp.daysAgo(40));
        prefs.findMyExLastContactDate();
        assertEquals(prefs.getDateBrokeUp(), prefs.getDateContact());

        prefs.setContacted(TestApp.key(38), true);
        prefs.setContacted(TestApp.key(12), true);
        prefs.findMyExLastContactDate();
        // Compared by day key because the stored contact time need not keep the time of day of
        // TestApp.daysAgo. The 12-day contact wins over the 38-day one.
        assertEquals(TestApp.key(12), TestApp.keyOf(prefs.getDateContact()));
    }

    @Test
    public void resettingTheTrackerClearsNotesAndContactDays() {
        prefs.setDateBrokeUp(TestApp.daysAgo(40));
        prefs.setContacted(TestApp.key(12), true);
        prefs.setContacted("Ex " + TestApp.key(20), true);
        // Day notes are keyed with single slashes and contact days with double ones, so the note
        // key is the contact key with each "//" made "/".
        String note = TestApp.key(20).replace("//", "/");
        prefs.setDayMessage(note, "Saw them at the shop");

        prefs.setAllGreenResetTracker();
        assertFalse(prefs.isContacted(TestApp.key(12)));
        assertFalse(prefs.isContacted("Ex " + TestApp.key(20)));
        assertEquals("", prefs.getDayMessage(note));
        // After the reset, the last contact falls back to the break-up date, as it does with no
        // contact days.
        assertEquals(prefs.getDateBrokeUp(), prefs.getDateContact());
    }

    @Test
    public void quoteAlarmsStartAtNineOnTheirFirstDayAndRepeatByPeriod() {
        NotificationPeriod[] periods = {NotificationPeriod.TWICE_DAY, NotificationPeriod.EVERY_OTHER_DAY, NotificationPeriod.WEDNESDAY};
        long[] intervals = {AlarmManager.INTERVAL_HALF_DAY, 2 * AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY};
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        for (int i = 0; i < periods.length; i++) {
            prefs.createScheduledNotification(periods[i]);
            // alarmFor returns the first TimeAlarm alarm it finds, so each
            // createScheduledNotification call must replace the one before for the interval to
            // match this period.
            ShadowAlarmManager.ScheduledAlarm alarm = TestApp.alarmFor(TimeAlarm.class);
            assertEquals(intervals[i], alarm.interval);
            Calendar first = Calendar.getInstance();
            first.setTimeInMillis(alarm.triggerAtTime);
            assertEquals(9, first.get(Calendar.HOUR_OF_DAY));
            if (periods[i] == NotificationPeriod.WEDNESDAY) {
                assertEquals(Calendar.WEDNESDAY, first.get(Calendar.DAY_OF_WEEK));
            } else {
                // Day of year and year are compared together so that the check still holds when
                // tomorrow falls in the next year.
                assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
                assertEquals(tomorrow.get(Calendar.YEAR), first.get(Calendar.YEAR));
            }
        }
    }

    private static List<String> quoteLines() throws Exception {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("quotes.txt")));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        // The wrap test's offsets, 495 to 499, assume exactly 500 lines.
        assertEquals(500, lines.size());
        return lines;
    }
}
