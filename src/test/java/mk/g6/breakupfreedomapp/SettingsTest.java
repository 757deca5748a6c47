/*
 * Drives the settings screen that MainActivity opens on, clicking its views and answering its
 * dialogs. It checks both what the screen shows and what lands in PreferencesManager. Date
 * pickers, the period list and the contact picker are worked through Robolectric's shadows. Each
 * click is followed by idling the main looper, so posted work has run before anything is asserted.
 * A small contacts provider answers the phone lookup for one contact.
 */
package mk.g6.breakupfreedomapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.fragment.CalenderFragment;
import mk.g6.breakupfreedomapp.fragment.InsructionsFragment;
import mk.g6.breakupfreedomapp.fragment.TrackerFragment;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.misc.TimeAlarm;
import mk.g6.breakupfreedomapp.utils.Statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private PreferencesManager prefs;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        prefs = TestApp.freshPreferences();
        // Preferences are reset before the activity starts, so the screen is built from cleared
        // values.
        activity = TestApp.start().get();
    }

    @Test
    public void picksTheBreakUpDateThenTheLastContactDate() {
        Calendar brokeUp = pickDate(R.id.button_broke_up, 30);
        assertEquals(brokeUp.getTimeInMillis(), prefs.getDateBrokeUp());
        // Picking the break-up date makes it the last contact too, and lets a later one be picked.
        assertEquals(brokeUp.getTimeInMillis(), prefs.getDateContact());
        assertEquals(format(brokeUp), text(R.id.date1));
        assertTrue(activity.findViewById(R.id.button_set_initiated_contact).isEnabled());

        Calendar contact = pickDate(R.id.button_set_initiated_contact, 10);
        assertEquals(contact.getTimeInMillis(), prefs.getDateContact());
        assertEquals(brokeUp.getTimeInMillis(), prefs.getDateBrokeUp());
        // Picking a contact date also marks that day as contacted, under a day//month//year key
        // with a 1-based month.
        assertTrue(prefs.isContacted(contact.get(Calendar.DAY_OF_MONTH) + "//" + (contact.get(Calendar.MONTH) + 1) + "//" + contact.get(Calendar.YEAR)));
        assertEquals(format(contact), text(R.id.date2));
    }

    @Test
    public void aPickedContactFillsTheNumberWithItsLastPhone() {
        // Registers the provider below under the contacts authority so the app's phone query
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity.findViewById(R.id.my_ex_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The result points at contact 42, the only id the provider gives rows for.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        // The provider gives two rows, home then mobile, and the number of the last one is
        // expected.
        assertEquals("555 0199", ((EditText) activity.findViewById(R.id.edit_text_number)).getText().toString());
        assertEquals("555 0199", prefs.getContactNumber());
    }

    @Test
    public void theOptionBoxesAreStored() {
        CheckBox quotes = (CheckBox) activity.findViewById(R.id.switch_quotes);
        CheckBox option4 = (CheckBox) activity.findViewById(R.id.switch_quotes3);
        assertTrue(quotes.isChecked());
        // checkbutton2 is never clicked yet reads true, so it starts checked. The switch_quotes3
        // box is stored as checkbutton4.
        assertFalse(option4.isChecked());
        quotes.performClick();
        option4.performClick();
        assertFalse(prefs.isButtonChecked("checkbutton1"));
        assertTrue(prefs.isButtonChecked("checkbutton2"));
        assertTrue(prefs.isButtonChecked("checkbutton4"));
    }

    @Test
    public void theNotificationPeriodIsPickedByName() {
        Button period = (Button) activity.findViewById(R.id.set_notification_button);
        assertEquals("Twice a Day", period.getText().toString());
        period.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The list holds at least ten entries, and the tenth reads Sunday.
        assertEquals("Sunday", shadowOf(dialog).getItems()[9].toString());
        // The third entry is Every Other Day. Choosing it saves the enum's name, relabels the
        // button and resets the TimeAlarm alarm to a two-day interval.
        shadowOf(dialog).clickOnItem(2);

        assertEquals("EVERY_OTHER_DAY", prefs.getNottificationPeriodEnum());
        assertEquals("Every Other Day", period.getText().toString());
        assertEquals(2 * AlarmManager.INTERVAL_DAY, TestApp.alarmFor(TimeAlarm.class).interval);
    }

    @Test
    public void linksOpenTheTrackerTheInstructionsAndTheCalendar() {
        ((EditText) activity.findViewById(R.id.edit_text_number)).setText("555 0100");
        // Saving with a number entered both stores the number and moves on to the tracker.
        click(R.id.save_btn);
        assertEquals(TrackerFragment.class, StartTest.shown(activity).getClass());
        assertEquals("555 0100", prefs.getContactNumber());

        int[] links = {R.id.no_btn, R.id.view_instructions, R.id.textViewCalendarSettings};
        Class<?>[] screens = {TrackerFragment.class, InsructionsFragment.class, CalenderFragment.class};
        for (int i = 0; i < links.length; i++) {
            // Each link leaves the settings screen, so settings is reopened before every click.
            TestApp.open(activity, Statics.FRAGMENT_SETTINGS);
            click(links[i]);
            assertEquals(screens[i], StartTest.shown(activity).getClass());
        }
    }

    /** Picks the day that many days ago; returns it as the app stores it, at 00:01. */
    private Calendar pickDate(int button, int daysAgo) {
        click(button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(TestApp.daysAgo(daysAgo));
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the date callback finish before the views and preferences are
        // read.
        ShadowLooper.idleMainLooper();
        // Until here the day keeps the current time of day. Zeroing it and setting one minute
        // gives the 00:01 value the app is expected to save, so the millisecond values compare
        // equal.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 1);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Fragment transactions and other posted work run only when the main looper is idled.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String format(Calendar day) {
        // Same pattern as the screen's date labels, in the default locale.
        return new SimpleDateFormat("MMM d yyyy").format(day.getTime());
    }

    /** The phones of contact 42, as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor phones = new MatrixCursor(projection);
            // Only the phone URI with 42 as the first selection argument gets rows. selectionArgs
            // is read only after the URI matches, so other queries may pass none.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "42".equals(selectionArgs[0])) {
                // Each row fills two columns, number first and then type. The app's projection
                // must therefore have exactly two columns with the number first, or addRow throws.
                phones.addRow(new Object[]{"555 0100", ContactsContract.CommonDataKinds.Phone.TYPE_HOME});
                phones.addRow(new Object[]{"555 0199", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            // Any other query gets an empty cursor with the requested columns.
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
