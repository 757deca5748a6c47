/*
 * Robolectric tests of the calendar section. Each test starts from fresh preferences with a
 * breakup dated two years back, launches MainActivity and opens the calendar. The helpers move,
 * tap, hold and send drive the UI, then idle the main looper so posted work runs before the
 * assertions. Days are found by skipping GREY padding cells: day(n) indexes the month's own days,
 * while cell(n) searches only the grid's laid-out children. The LegacyToast shadow is installed
 * for every test through @Config.
 */
package mk.g6.breakupfreedomapp;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.fragment.CalenderFragment;
import mk.g6.breakupfreedomapp.fragment.TrackerFragment;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.model.Day;
import mk.g6.breakupfreedomapp.utils.Statics;
import mk.g6.breakupfreedomapp.view.CircleButtonView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalendarTest.LegacyToast.class)
public class CalendarTest {

    private PreferencesManager prefs;
    private MainActivity activity;
    /** The month shown, kept in step with the arrows. */
    private final Calendar shown = Calendar.getInstance();
    /** Broke up on the 15th of this month two years ago: every day of last year is no-contact. */
    private final Calendar brokeUp = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        prefs = TestApp.freshPreferences();
        brokeUp.add(Calendar.YEAR, -2);
        brokeUp.set(Calendar.DAY_OF_MONTH, 15);
        prefs.setDateBrokeUp(brokeUp.getTimeInMillis());
        prefs.setDateContact(brokeUp.getTimeInMillis());
        // Marks the breakup day itself as contacted, using key's day//month//year format, so that
        // day starts out red.
        prefs.setContacted(key(brokeUp.get(Calendar.DAY_OF_MONTH), brokeUp), true);
        // start returns an ActivityController, and get yields the created activity. open then
        // switches it to the calendar section.
        activity = TestApp.start().get();
        TestApp.open(activity, Statics.FRAGMENT_CALENDAR);
    }

    @Test
    public void showsAMonthGridAndMovesBetweenMonths() {
        // The fragment sets its own title rather than keeping a menu item's.
        assertEquals("Calendar", activity.getSupportActionBar().getTitle());
        // Twelve months back lies between the breakup and today, inside the year with no contact.
        move(-12);
        assertEquals(DateFormat.format("MMMM yyyy", shown.getTime()).toString(), text(R.id.currentMonth));
        assertMonth(shown);
        for (Day day : days()) {
            assertTrue(day.getDay(), day.isGreen());
        }
        // The next leap February has 29 days, and its March greys out 1 March's leading days from the 29th.
        Calendar february = (Calendar) shown.clone();
        // The february calendar and the screen advance together, so when the loop exits the grid
        // shows that leap February. The walk may run years past today.
        while (!(february.get(Calendar.MONTH) == Calendar.FEBRUARY && new GregorianCalendar().isLeapYear(february.get(Calendar.YEAR)))) {
            february.add(Calendar.MONTH, 1);
            move(1);
        }
        assertEquals(29, days().length);
        move(1);
        assertMonth(shown);
    }

    @Test
    public void inEditModeATapCyclesADayThroughRedBlueAndNone() {
        move(-12);
        String key = key(10, shown);
        // The first tap on a green day stores the plain key, and the day turns red.
        tap(10);
        assertTrue(prefs.isContacted(key));
        assertTrue(day(10).isRed());
        // The second tap moves the mark to the same key prefixed "Ex ", which the grid shows blue.
        // The third tap clears both keys.
        tap(10);
        assertFalse(prefs.isContacted(key));
        assertTrue(prefs.isContacted("Ex " + key));
        assertTrue(day(10).isBlue());
        tap(10);
        assertFalse(prefs.isContacted(key));
        assertFalse(prefs.isContacted("Ex " + key));
        assertTrue(day(10).isGreen());

        // Each tap stamps today's date as MM/dd/yyyy, both on screen and in preferences.
        String stamp = "Last Updated: " + DateFormat.format("MM/dd/yyyy", System.currentTimeMillis());
        assertEquals(stamp, text(R.id.last_updated_text_view));
        assertEquals(stamp, prefs.getLastUpdatedCalendar());
        // The label reads day-month-year with an unpadded 1-based month. For example, day 10 of
        // March shows "Selected: 10-3-" followed by the year.
        assertEquals("Selected: 10-" + (shown.get(Calendar.MONTH) + 1) + "-" + shown.get(Calendar.YEAR), text(R.id.selectedDayMonthYear));
    }

    @Test
    public void theBreakUpDayStaysRed() {
        move(-24);
        // Starting from red, an ordinary day would go blue and then blank after two taps. The
        // breakup day must still be contacted and red.
        tap(15);
        tap(15);
        assertTrue(prefs.isContacted(key(15, brokeUp)));
        assertTrue(day(15).isRed());
    }

    @Test
    public void holdingADayWritesANoteAndAnEmptyNoteChangesNothing() {
        move(-12);
        // Holding opens the note editor in place of the calendar.
        hold(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_comment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollViewCalendar).getVisibility());
        // The header reads month/day/year, while the note key built below puts the day first.
        assertEquals((shown.get(Calendar.MONTH) + 1) + "/10/" + shown.get(Calendar.YEAR), text(R.id.textViewCommentMsg));
        send("Called a friend instead");
        String key = "10/" + (shown.get(Calendar.MONTH) + 1) + "/" + shown.get(Calendar.YEAR);
        assertEquals("Called a friend instead", prefs.getDayMessage(key));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollViewCalendar).getVisibility());
        // A saved note shows a message icon in that day's cell.
        assertEquals(View.VISIBLE, cell(10).findViewById(R.id.img_msg).getVisibility());

        // Reopening fills the editor with the saved note. Sending empty text then leaves the
        // stored note unchanged.
        hold(10);
        assertEquals("Called a friend instead", ((EditText) activity.findViewById(R.id.message_text)).getText().toString());
        send("");
        assertEquals("Called a friend instead", prefs.getDayMessage(key));
    }

    @Test
    public void afterEditingATapShowsADaysNoteOrAHint() {
        move(-12);
        // Written straight to preferences, so the calendar has not drawn the note when edit mode
        // ends.
        prefs.setDayMessage("10/" + (shown.get(Calendar.MONTH) + 1) + "/" + shown.get(Calendar.YEAR), "Deleted the photos");
        // Ends edit mode and reveals update_calendar_1, the button that turns edit mode back on.
        activity.findViewById(R.id.yes_btn_calendar).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_calendar_1).getVisibility());

        // Outside edit mode, tapping a day that has a note shows the note in a dialog. Tapping a
        // day without one shows a hint toast and keeps the day's colour.
        tap(10);
        assertEquals("Deleted the photos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(11);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please press the Edit No Contact Calendar button"));
        assertTrue(day(11).isGreen());

        activity.findViewById(R.id.update_calendar_1).performClick();
        tap(11);
        assertTrue(day(11).isRed());
    }

    @Test
    public void openedOnThe31stTheHeaderShowsTheShorterMonthItMovesTo() throws Exception {
        // Walks forward from the current month, so the January reached may be next year's. No move
        // happens when the current month is already January.
        while (shown.get(Calendar.MONTH) != Calendar.JANUARY) {
            move(1);
        }
        // The header keeps the day it was opened on, as if that was the 31st.
        ((Calendar) field(CalenderFragment.class, "_calendar").get(StartTest.shown(activity))).set(Calendar.DAY_OF_MONTH, 31);
        // The expected header and day count are February's. A move that rolled the missing days
        // over from the 31st would land in March instead.
        move(1);
        assertEquals("February " + shown.get(Calendar.YEAR), text(R.id.currentMonth));
        assertEquals(shown.getActualMaximum(Calendar.DAY_OF_MONTH), days().length);
    }

    @Test
    public void aRecycledGreyCellShowsARealDay() {
        // The first cell is grey unless the month starts on a Sunday; the eighth is always a real day.
        while (!((Day) grid().getAdapter().getItem(0)).getColor().equals("GREY")) {
            move(1);
        }
        GridView grid = grid();
        // Built with no view to recycle, the grey cell comes back hidden (GONE). Passing that
        // hidden view back as the recycled view for position 7 must make it visible again.
        View greyRow = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.GONE, greyRow.getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(7, greyRow, grid).getVisibility());
    }

    @Test
    public void aPressedDayRunsOneRedrawThread() throws Exception {
        View circle = cell(10).findViewById(R.id.calendar_day);
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Read between press and release, so the join below waits on the thread the press started.
        Thread pressed = (Thread) field(CircleButtonView.class, "thRedraw").get(circle);
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        // The join gives up after a second instead of hanging when the thread never stops, and the
        // assertion then fails.
        pressed.join(1000);
        assertFalse(pressed.isAlive());
    }

    @Test
    public void linksOpenTheResourcesAndTheTracker() {
        activity.findViewById(R.id.view_resorces_button_calendar).performClick();
        // The shadow records the resources intent instead of launching it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.view_tracker).performClick();
        // Fragment commits run asynchronously, so the looper must idle before the shown fragment
        // is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(TrackerFragment.class, StartTest.shown(activity).getClass());
    }

    /** Checks the leading grey days, which end on the previous month's last day, and the month's days. */
    private void assertMonth(Calendar month) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so leading ranges from 0 to 6. For example, a month
        // starting on Wednesday (4) has 3 grey cells, and the last of them holds the previous
        // month's final date.
        int leading = first.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar lastOfPrevious = (Calendar) first.clone();
        lastOfPrevious.add(Calendar.DAY_OF_MONTH, -1);
        GridView grid = grid();
        for (int pos = 0; pos < leading; pos++) {
            assertEquals("GREY", ((Day) grid.getAdapter().getItem(pos)).getColor());
        }
        if (leading > 0) {
            assertEquals(String.valueOf(lastOfPrevious.get(Calendar.DAY_OF_MONTH)), ((Day) grid.getAdapter().getItem(leading - 1)).getDay());
        }
        assertEquals("1", ((Day) grid.getAdapter().getItem(leading)).getDay());
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), days().length);
        // The grid pads to whole weeks. For example, 3 leading cells plus 30 days make 33, so 2
        // trailing greys bring the count to 35.
        assertEquals(0, grid.getAdapter().getCount() % 7);
    }

    /**
     * Clicks the arrow once per month, then moves shown by the same amount so it mirrors the
     * header. The looper idles only once, after all the clicks.
     */
    private void move(int months) {
        for (int i = 0; i < Math.abs(months); i++) {
            activity.findViewById(months < 0 ? R.id.prevMonth : R.id.nextMonth).performClick();
        }
        shown.add(Calendar.MONTH, months);
        ShadowLooper.idleMainLooper();
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.calendar);
    }

    /** The month's own days, without the grey ones of the months around it. */
    private Day[] days() {
        java.util.List<Day> days = new java.util.ArrayList<>();
        for (int pos = 0; pos < grid().getAdapter().getCount(); pos++) {
            Day day = (Day) grid().getAdapter().getItem(pos);
            if (!day.getColor().equals("GREY")) {
                days.add(day);
            }
        }
        return days.toArray(new Day[0]);
    }

    private Day day(int dayOfMonth) {
        // Relies on days() keeping grid order, so index n-1 is day n.
        return days()[dayOfMonth - 1];
    }

    /**
     * Only laid-out children are searched. Offsetting by getFirstVisiblePosition turns a child
     * index into an adapter position.
     */
    private View cell(int dayOfMonth) {
        GridView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Day day = (Day) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i);
            if (!day.getColor().equals("GREY") && day.getDay().equals(String.valueOf(dayOfMonth))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    /**
     * Press and release with 10 ms between them, so the touch counts as a tap rather than a hold.
     */
    private void tap(int dayOfMonth) {
        View circle = cell(dayOfMonth).findViewById(R.id.calendar_day);
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses without releasing, then runs the main looper's tasks due within one second, which
     * lets delayed long-press work fire.
     */
    private void hold(int dayOfMonth) {
        View circle = cell(dayOfMonth).findViewById(R.id.calendar_day);
        circle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void send(String note) {
        ((EditText) activity.findViewById(R.id.message_text)).setText(note);
        // Submits whatever the editor holds, an empty string included. The idle lets the screen
        // switch back to the calendar.
        activity.findViewById(R.id.send_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens a private field by name for reading or writing. If that field is renamed, the test
     * fails with NoSuchFieldException.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds the contact key as day//month//year with a 1-based month. For example, 10 March gives
     * 10//3 followed by // and the year.
     */
    private static String key(int dayOfMonth, Calendar month) {
        return dayOfMonth + "//" + (month.get(Calendar.MONTH) + 1) + "//" + month.get(Calendar.YEAR);
    }

    /**
     * On a device, a text toast of an app that targets SDK 29 or lower, as this one does, has a view
     * holding its message; Robolectric's toasts have none.
     */
    @Implements(Toast.class)
    public static class LegacyToast extends ShadowToast {

        /**
         * Returns a new, empty TextView on each call. Only its id matches the platform's message
         * view.
         */
        @Implementation
        protected View getView() {
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setId(android.R.id.message);
            return message;
        }
    }
}
