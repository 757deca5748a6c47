/*
 * Keeps the app's persisted state in one private SharedPreferences file and derives day counters,
 * quotes and notifications from it. Per-day notes and contact flags are stored under date-shaped
 * keys. getAllRed and setAllGreenResetTracker scan those keys year by year, from the breakup year
 * to the current year, and store green-day, blue-day and longest-gap counters. The notification
 * period is saved as both a display label and an enum string. Each save re-arms one repeating
 * AlarmManager broadcast, and checkDaily arms a second, separate one. Quotes come from the
 * quotes.txt asset, and each posted notification replaces the previous one.
 */
package mk.g6.breakupfreedomapp.managers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.misc.TimeAlarm;
import mk.g6.breakupfreedomapp.misc.TimeAlarmChecker;
import mk.g6.breakupfreedomapp.model.Quote;
import mk.g6.breakupfreedomapp.utils.NotificationPeriod;

/**
 * Callers usually get the instance through getInstance, but the constructor is public. An instance
 * built separately has its own quote cache and notification flag while sharing the same stored
 * preferences.
 */
public class PreferencesManager {

    /**
     * getInstance creates this on its first call and reuses it afterwards.
     */
    private static PreferencesManager instance;
    /**
     * Backed by the private preference file named BreakUpFreedom; every getter and setter in the
     * class goes through it.
     */
    private SharedPreferences mPrefs;
    /**
     * Used for preferences, assets, alarms and notifications; the shared instance keeps the
     * context it was first created with.
     */
    private Context c;
    /**
     * Filled by the first readQuotes call on this instance. While it is non-null, readQuotes
     * returns it without reading the asset again or advancing the stored quote index.
     */
    public ArrayList<Quote> listQuotes;
    /**
     * Held in memory only, never persisted. createScheduledNotification clears it when a weekly
     * day has already passed this week. showNotificationQuote then skips one quote and sets it
     * back to true.
     */
    private boolean showNotificationToday = true;

    /**
     * Keeps the given context for all later preference, asset, alarm and notification calls.
     */
    public PreferencesManager(Context c) {
        this.c = c;
        this.mPrefs = c.getSharedPreferences("BreakUpFreedom", Context.MODE_PRIVATE);
    }


    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static PreferencesManager getInstance(Context c) {
        if (instance == null) {
            instance = new PreferencesManager(c);
        }
        return instance;
    }


    public void setFirstTime(boolean isFirst) {
        mPrefs.edit().putBoolean("first_time", isFirst).apply();
    }

    /**
     * Reads as false when never written.
     */
    public boolean isFirstTime() {
        return mPrefs.getBoolean("first_time", false);
    }

    /**
     * The caller's name is the key, so it shares one key space with every other entry in the file.
     */
    public void setButtonState(final String name, final boolean checked) {
        mPrefs.edit().putBoolean(name, checked).apply();
    }

    /**
     * The reset code uses keys of the form day/month/year, with single slashes and a 1-based
     * month.
     */
    public void setDayMessage(final String name, final String message) {
        mPrefs.edit().putString(name, message).apply();
    }

    /**
     * Returns the empty string when no note is stored, which the reset loop treats as nothing to
     * clear.
     */
    public String getDayMessage(final String name) {
        return mPrefs.getString(name, "");
    }

    /**
     * The scanning code uses day//month//year keys, with a 1-based month, for the user's own
     * contact days. It uses the same key prefixed with Ex and a space for the ex's contact days.
     */
    public void setContacted(final String name, final boolean contacted) {
        mPrefs.edit().putBoolean(name, contacted).apply();
    }

    /**
     * A key that was never stored reads as not contacted.
     */
    public boolean isContacted(final String name) {
        return mPrefs.getBoolean(name, false);
    }

    public void setLastUpdatedCalendar(String s) {
        mPrefs.edit().putString("LastUpdatedCalendar", s).apply();
    }

    /**
     * Returns a fixed placeholder text until a value is stored.
     */
    public String getLastUpdatedCalendar() {
        return mPrefs.getString("LastUpdatedCalendar", "No Update yet");
    }

    /**
     * Unset buttons read as checked, except the one named checkbutton4 (case-insensitively), which
     * reads as unchecked until stored.
     */
    public boolean isButtonChecked(final String name) {
        return mPrefs.getBoolean(name, !name.equalsIgnoreCase("checkbutton4"));
    }

    /**
     * Stores the 0-based line index in quotes.txt where the next readQuotes batch starts.
     */
    public void setQuotesState(int number) {
        mPrefs.edit().putInt("quotes_number", number).apply();
    }

    /**
     * Calls getAllRed, which also refreshes the green, blue and longest-gap counters, and stores
     * the last entry of its list as the contact date. That list starts with the breakup date and
     * then holds contact days in year, month, day order. A one-entry list therefore stores the
     * breakup date, and a longer one stores the latest contact day, normalised to 00:01 by
     * setDateContact.
     */
    public void findMyExLastContactDate() {
        List<Long> contactDays = getAllRed();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int mCurrentMonth = cal.get(Calendar.MONTH) + 1;
        int currentDay = cal.get(Calendar.DAY_OF_MONTH);
        int currentYear = cal.get(Calendar.YEAR);
        Calendar cal2 = Calendar.getInstance();
        if (contactDays.size() > 1) {
            cal2.setTimeInMillis(contactDays.get(contactDays.size() - 1));
            int mCurrentMonth2 = cal2.get(Calendar.MONTH) + 1;
            int currentDay2 = cal2.get(Calendar.DAY_OF_MONTH);
            int currentYear2 = cal2.get(Calendar.YEAR);
            if (mCurrentMonth2 == mCurrentMonth && currentDay == currentDay2 && currentYear == currentYear2) {
                setDateContact(contactDays.get(contactDays.size() - 1));
            } else {
                setDateContact(contactDays.get(contactDays.size() - 1));
            }
        } else {
            setDateContact(contactDays.get(0));
        }
    }

    /**
     * Zero when never stored, so the first batch starts at the top of the file.
     */
    public int getQuotesState() {
        return mPrefs.getInt("quotes_number", 0);
    }

    /**
     * Truncates the timestamp to 00:01:00.000 of the same day in the device time zone. Day
     * differences computed from it then do not depend on the time of day the date was picked.
     */
    public void setDateBrokeUp(long date) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 1);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        mPrefs.edit().putLong("broke_date", calendar1.getTimeInMillis()).apply();
    }

    /**
     * Falls back to the current time when nothing is stored, so day counts measured from it come
     * out as a single day.
     */
    public long getDateBrokeUp() {
        return mPrefs.getLong("broke_date", System.currentTimeMillis());
    }

    public long getDateContact() {
        return mPrefs.getLong("contact_date", System.currentTimeMillis());
    }

    /**
     * Applies the same 00:01 normalisation as setDateBrokeUp.
     */
    public void setDateContact(long date) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date);
        calendar1.set(Calendar.MILLISECOND, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MINUTE, 1);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        mPrefs.edit().putLong("contact_date", calendar1.getTimeInMillis()).apply();
    }

    public String getContactNumber() {
        return mPrefs.getString("contact_number", "");
    }

    public void setContactNumber(String number) {
        mPrefs.edit().putString("contact_number", number).apply();
    }

    public void setMaxNoContact(int max) {
        mPrefs.edit().putInt("max_no_contact", max).apply();
    }

    /**
     * Holds the longest contact-free stretch in days, as computed by getAllRed; 0 when unset.
     */
    public int getMaxNoContact() {
        return mPrefs.getInt("max_no_contact", 0);
    }

    /**
     * Re-saves the stored period, which rewrites its label and re-arms the repeating alarm.
     * Matching compares, ignoring case, against each constant's string form, the same form
     * setNottificationPeriodEnum stores. A stored string that matches no period falls back to
     * twice a day.
     */
    public void reSetNottificationPeriod() {

        String mPeriod = getNottificationPeriodEnum();
        Log.e("Morgan", "period " + mPeriod);

        if (mPeriod.equalsIgnoreCase(NotificationPeriod.TWICE_DAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.TWICE_DAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.ONCE_DAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.ONCE_DAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.EVERY_OTHER_DAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.EVERY_OTHER_DAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.SUNDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.SUNDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.MONDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.MONDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.TUESDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.TUESDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.WEDNESDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.WEDNESDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.THURSDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.THURSDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.FRIDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.FRIDAY);
        } else if (getNottificationPeriodEnum().equalsIgnoreCase(NotificationPeriod.SATURDAY + "")) {
            setNottificationPeriodEnum(NotificationPeriod.SATURDAY);
        } else {
            setNottificationPeriodEnum(NotificationPeriod.TWICE_DAY);
        }
    }

    /**
     * Stores the display label for the period. Switching on a null enum throws, so callers must
     * pass a period.
     */
    public void setNottificationPeriodName(NotificationPeriod period) {
        String mPeriod = "";
        switch (period) {
            case TWICE_DAY:
                mPeriod = "Twice a Day";
                break;
            case ONCE_DAY:
                mPeriod = "Once a Day";
                break;
            case EVERY_OTHER_DAY:
                mPeriod = "Every Other Day";
                break;
            case MONDAY:
                mPeriod = "Monday";
                break;
            case TUESDAY:
                mPeriod = "Tuesday";
                break;
            case WEDNESDAY:
                mPeriod = "Wednesday";
                break;
            case THURSDAY:
                mPeriod = "Thursday";
                break;
            case FRIDAY:
                mPeriod = "Friday";
                break;
            case SATURDAY:
                mPeriod = "Saturday";
                break;
            case SUNDAY:
                mPeriod = "Sunday";
                break;
        }

        mPrefs.edit().putString("notification_period_name", mPeriod).apply();
    }

    public String getNottificationPeriodName() {
        // The default label agrees with the TWICE_DAY default of getNottificationPeriodEnum.
        return mPrefs.getString("notification_period_name", "Twice a Day");
    }

    /**
     * Writes the label, then the enum's string form, then re-arms the alarm. Doing all three on
     * each call keeps both stored strings and the scheduled alarm on the same period.
     */
    public void setNottificationPeriodEnum(NotificationPeriod period) {
        setNottificationPeriodName(period);
        mPrefs.edit().putString("notification_period_enum", period + "").apply();
        createScheduledNotification(period);
    }

    public String getNottificationPeriodEnum() {
        // Returns the string form rather than the enum, or TWICE_DAY's string when unset.
        return mPrefs.getString("notification_period_enum", NotificationPeriod.TWICE_DAY + "");
    }

    /**
     * Arms one repeating RTC_WAKEUP broadcast to TimeAlarm with the hour set to 9, keeping the
     * current minutes and seconds. Daily periods start tomorrow. Weekday periods pick that weekday
     * inside the current calendar week, so their start can lie in the past.
     */
    public void createScheduledNotification(NotificationPeriod period) {

        Calendar calendar = Calendar.getInstance();
        GregorianCalendar cal = new GregorianCalendar();

        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTimeInMillis(System.currentTimeMillis());
        final int totalDays;
        // Tomorrow's day of year is computed by hand so that the last day of the year rolls over
        // to day 1 of the next year. In a non-leap year, day 365 gives 365 + 1 > 365, so day
        // becomes 1 and year is incremented; in a leap year the limit is 366.
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        boolean isLeap = cal.isLeapYear(year);
        if (isLeap) {
            totalDays = 366;
        } else {
            totalDays = 365;
        }

        if (day + 1 > totalDays) {
            day = 1;
            ++year;
        } else {
            ++day;
        }

        long repeating;

        // Daily periods repeat every 12, 24 or 48 hours starting tomorrow; weekly periods repeat
        // every seven days.
        switch (period) {
            case TWICE_DAY:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                repeating = AlarmManager.INTERVAL_HALF_DAY;
                calendar.set(Calendar.DAY_OF_YEAR, day);
                calendar.set(Calendar.YEAR, year);
                break;
            case ONCE_DAY:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                repeating = AlarmManager.INTERVAL_DAY;
                calendar.set(Calendar.DAY_OF_YEAR, day);
                calendar.set(Calendar.YEAR, year);
                break;
            case EVERY_OTHER_DAY:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                repeating = AlarmManager.INTERVAL_DAY * 2;
                calendar.set(Calendar.DAY_OF_YEAR, day);
                calendar.set(Calendar.YEAR, year);
                break;
            case MONDAY:
                // DAY_OF_WEEK moves within the current week, whose first day depends on the
                // locale. Calendar numbers Sunday 1 through Saturday 7, so today < TUESDAY (3)
                // holds only on Sunday and Monday, the days not yet past Monday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.TUESDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;

            case TUESDAY:
                // Same rule: the flag stays true from Sunday through Tuesday and is false
                // afterwards.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.WEDNESDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;
            case WEDNESDAY:
                // Same rule: the flag stays true from Sunday through Wednesday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.THURSDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;
            case THURSDAY:
                // Same rule: the flag stays true from Sunday through Thursday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.FRIDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;
            case FRIDAY:
                // Same rule: the flag stays true from Sunday through Friday.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.SATURDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;
            case SATURDAY:
                // The flag is not touched here; with Saturday numbered 7, no day of the week comes
                // after it.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                break;
            case SUNDAY:
                // Only on Sunday itself is today < MONDAY (2), so the flag is true then and false
                // on every other day.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                repeating = AlarmManager.INTERVAL_DAY * 7;
                if (calendarToday.get(Calendar.DAY_OF_WEEK) < Calendar.MONDAY)
                    showNotificationToday = true;
                else
                    showNotificationToday = false;
                break;
            // Any other value schedules like TWICE_DAY.
            default:
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                repeating = AlarmManager.INTERVAL_HALF_DAY;
                calendar.set(Calendar.DAY_OF_YEAR, day);
                calendar.set(Calendar.YEAR, year);
                break;

        }

        // Applies to every period, so weekly alarms also start with the hour set to 9.
        calendar.set(Calendar.HOUR_OF_DAY, 9);

        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, TimeAlarm.class);
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call.
        // AlarmManager therefore replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A trigger time already in the past is delivered right away. Inexact repeating also lets
        // the system shift each delivery, so the start hour is approximate.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeating, pendingIntent);
    }

    /**
     * Arms a separate daily broadcast to TimeAlarmChecker with the hour set to 10 today. Request
     * code 2 keeps it apart from the quote alarm, and calling this again replaces it.
     */
    public void checkDaily() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(c, TimeAlarmChecker.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    public ArrayList<Quote> readQuotes() {

        if (listQuotes == null) {
            listQuotes = new ArrayList<>();
            int state = getQuotesState();

            BufferedReader reader;
            int i = 0;
            InputStreamReader streamReader = null;
            try {
                streamReader = new InputStreamReader(c.getAssets().open("quotes.txt"));
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            reader = new BufferedReader(streamReader);
            String line = null;
            try {
                /* Read file */
                while ((line = reader.readLine()) != null && i < state + 3) {
                    if (i >= state && i < state + 3) {
                        listQuotes.add(separateLine(line));
                    }
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The index advances by three even when fewer lines were read.
            if (state + 3 < 500)
                setQuotesState(state + 3);
            else
                setQuotesState(0);
        }
        return listQuotes;
    }

    /**
     * Picks one line by 0-based index from 1 to 499, since nextInt(499) gives 0 to 498, so the
     * first line is never chosen. If the file has fewer lines than the index, the text stays empty
     * and an empty-text quote is returned.
     */
    public Quote readRandomQuote() {
        BufferedReader reader;
        int i = 0;
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(c.getAssets().open("quotes.txt"));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        reader = new BufferedReader(streamReader);
        String MyRandomLine = "";
        String line = null;
        final int randomLineNumber = new Random().nextInt(499) + 1;
        try {
            // Reading stops right after the chosen line.
            while ((line = reader.readLine()) != null && i <= randomLineNumber) {
                if (i == randomLineNumber) {
                    MyRandomLine = line;
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return separateLine(MyRandomLine);
    }

    /**
     * Splits at each dash-space pair and uses text and author only when exactly two parts result.
     * For example, "Keep going - Anon" gives text "Keep going " with its trailing space and author
     * "Anon". Any other part count keeps the whole line as text. This includes a line ending in
     * the separator, because split drops the trailing empty part.
     */
    private Quote separateLine(String line) {
        Quote quote = new Quote();
        String[] textAutor = null;
        if (line.contains("- ")) {
            textAutor = line.split("- ");
        }

        if (textAutor != null && textAutor.length == 2) {
            quote.setText(textAutor[0]);
            quote.setAutor(textAutor[1]);
            Log.d("quote", quote.getText() + " : " + quote.getAutor());
        } else {
            quote.setText(line);
        }
        return quote;
    }


    /**
     * Rebuilds the user's contact-day list and stores the green-day, blue-day and longest
     * no-contact counters as side effects. Both lists are seeded with the breakup date. Each
     * flagged day from the breakup year through this year, plain or Ex-prefixed, is then added to
     * its list in date order. The breakup day itself is skipped so it is not counted twice.
     */
    public List<Long> getAllRed() {

        List<Long> listGreenDays = new ArrayList<>();
        List<Long> listBlueDays = new ArrayList<>();
        Date breakDate = new Date(getDateBrokeUp());
        Log.d("broke", getDateBrokeUp() + "..");
        Calendar cal = Calendar.getInstance();
        cal.setTime(breakDate);

        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        int mMonth = cal.get(Calendar.MONTH);
        int mYear = cal.get(Calendar.YEAR);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(new Date(System.currentTimeMillis()));

        int currentDay = calToday.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calToday.get(Calendar.MONTH);
        int currentYear = calToday.get(Calendar.YEAR);

        Calendar brokedateCalendar = Calendar.getInstance();
        // set(y, m, d) keeps the current time of day. All entries are therefore a whole number of
        // days apart, and gaps between them divide evenly.
        brokedateCalendar.set(mYear, mMonth, mDay);
        listGreenDays.add(brokedateCalendar.getTimeInMillis());
        listBlueDays.add(brokedateCalendar.getTimeInMillis());

        for (int y = mYear; y <= currentYear; y++) {
            for (int m = 0; m <= 11; m++) {
                // Every month is probed for days 1 to 31, so 372 keys per year in both the plain
                // and the Ex form. The key's month is 1-based, while Calendar.set takes it
                // 0-based.
                for (int d = 1; d <= 31; d++) {
                    if (isContacted(d + "//" + (m + 1) + "//" + y)) {
                        Calendar c = Calendar.getInstance();
                        c.set(y, m, d);
                        if (mDay != c.get(Calendar.DAY_OF_MONTH) || mMonth != c.get(Calendar.MONTH) || mYear != c.get(Calendar.YEAR)) {
                            listGreenDays.add(c.getTimeInMillis());
                        }
                        Log.d("broke", d + " " + (m + 1) + " " + y);
                    }
                    if (isContacted("Ex " + d + "//" + (m + 1) + "//" + y)) {
                        Calendar c = Calendar.getInstance();
                        c.set(y, m, d);
                        if (mDay != c.get(Calendar.DAY_OF_MONTH) || mMonth != c.get(Calendar.MONTH) || mYear != c.get(Calendar.YEAR))
                            listBlueDays.add(c.getTimeInMillis());
                        Log.d("broke", d + " " + (m + 1) + " " + y);
                    }
                }
            }
        }
        Log.d("list", listGreenDays.size() + " ..");

        // Green days are the days since the breakup minus the list size, plus one. For example, a
        // breakup 10 days ago with one contact day gives 10 - 2 + 1 = 9, because the list also
        // holds the breakup date. Blue days drop the seeded breakup entry from the ex-contact
        // count.
        long dateDiffString = getDateDiffString(new Date(getDateBrokeUp()), new Date(System.currentTimeMillis()));
        dateDiffString = dateDiffString - listGreenDays.size();
        setGreenDays((int) (dateDiffString + 1));
        setBlueDays(listBlueDays.size() - 1);

        long max;

        // The longest stretch is the largest gap between consecutive entries, with the last one
        // measured up to now, minus one. Entries 6 and 4 days apart give gaps of 6 and 4, so 5 is
        // stored. With no contact days, the whole span since the breakup is used without the minus
        // one.
        if (listGreenDays.size() > 1) {

            max = getDateDiffString(new Date(listGreenDays.get(0)), new Date(listGreenDays.get(1)));
            for (int i = 0; i < listGreenDays.size(); i++) {
                long diff;
                if (i == listGreenDays.size() - 1) {
                    diff = getDateDiffString(new Date(listGreenDays.get(i)), new Date(System.currentTimeMillis()));
                } else {
                    diff = getDateDiffString(new Date(listGreenDays.get(i)), new Date(listGreenDays.get(i + 1)));
                }
                if (max < diff) {
                    max = diff;
                }
                Log.d("list", listGreenDays.get(i) + "  " + i + " .." + max);
            }
            max = max - 1;
        } else {
            max = getDateDiffString(new Date(getDateBrokeUp()), new Date(System.currentTimeMillis()));
        }

        Log.d("list", " .." + max);
        setMaxNoContact((int) max);

        // On the breakup day itself both counters are forced to 0.
        if ((mDay == currentDay && mMonth == currentMonth && mYear == currentYear)) {
            setGreenDays(0);
            setMaxNoContact(0);
        }

        return listGreenDays;
    }

    /**
     * Clears every day note (single-slash keys) and every plain and Ex contact flag (double-slash
     * keys) from the breakup year through this year, then recomputes. SharedPreferences apply
     * updates the in-memory values at once. The getAllRed run inside findMyExLastContactDate
     * therefore sees only the breakup date and stores it as the contact date.
     */
    public void setAllGreenResetTracker() {
        Date breakDate = new Date(getDateBrokeUp());
        Log.d("broke", getDateBrokeUp() + "..");
        Calendar cal = Calendar.getInstance();
        cal.setTime(breakDate);

        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        int mMonth = cal.get(Calendar.MONTH);
        int mYear = cal.get(Calendar.YEAR);

        Calendar calToday = Calendar.getInstance();
        calToday.setTime(new Date(System.currentTimeMillis()));

        int currentDay = calToday.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calToday.get(Calendar.MONTH);
        int currentYear = calToday.get(Calendar.YEAR);

        for (int y = mYear; y <= currentYear; y++) {
            for (int m = 0; m <= 11; m++) {
                for (int d = 1; d <= 31; d++) {
                    if (!getDayMessage(d + "/" + (m + 1) + "/" + y).isEmpty()) {
                        setDayMessage(d + "/" + (m + 1) + "/" + y, "");
                    }
                    if (isContacted(d + "//" + (m + 1) + "//" + y)) {
                        setContacted(d + "//" + (m + 1) + "//" + y, false);
                    }
                    if (isContacted("Ex " + d + "//" + (m + 1) + "//" + y)) {
                        setContacted("Ex " + d + "//" + (m + 1) + "//" + y, false);
                    }
                }
            }
        }

        findMyExLastContactDate();
    }

    /**
     * Holds the days since the breakup without a contact flag, written by getAllRed.
     */
    public void setGreenDays(int green) {
        mPrefs.edit().putInt("greendays", green).apply();
    }

    /**
     * Holds the count of Ex-flagged days excluding the breakup day, written by getAllRed.
     */
    public void setBlueDays(int green) {
        mPrefs.edit().putInt("bluedays", green).apply();
    }

    public int getGreenDays() {
        return mPrefs.getInt("greendays", 0);
    }

    public int getBlueDays() {
        return mPrefs.getInt("bluedays", 0);
    }

    /**
     * Returns whole days between the dates, truncated toward zero. A zero or negative result
     * becomes its absolute value plus one. The same day gives 1, and a dateTwo two and a half days
     * before dateOne gives -2, then 3. The result is therefore never below 1.
     */
    public long getDateDiffString(Date dateOne, Date dateTwo) {
        long timeOne = dateOne.getTime();
        long timeTwo = dateTwo.getTime();
        // 24 hours in milliseconds; the int product 86,400,000 fits in an int before it is widened
        // to long.
        long oneDay = 1000 * 60 * 60 * 24;
        long delta = (timeTwo - timeOne) / oneDay;

        if (delta <= 0) {
            delta = (delta * -1);
            delta = delta + 1;
        }
        return delta;
    }


    /**
     * Posts a milestone notification when the days since the breakup, as counted by
     * getDateDiffString, are 7, 14, 30 or 42, or any later multiple of 30. Among those multiples,
     * 60, 120 and so on get one text, and 90, 150 and so on get the other. Other counts post
     * nothing.
     */
    public void TimeAlarmOnReceive() {
        long rest;

        Date dateBrokeUp = new Date(getDateBrokeUp());
        Date now = new Date(System.currentTimeMillis());

        rest = getDateDiffString(dateBrokeUp, now);

        if (rest != 0) {
            if (rest == 7) {
                showNotificationQuoteMailstones("You Made it 1 Week!", "You know what they say, if you're going through hell...keep going!  You've got this!");
            } else if (rest == 14) {
                showNotificationQuoteMailstones("2 weeks Post Breakup", "Look in the mirror. You are stronger than you were yesterday! Resist the urge to reach out.");
            } else if (rest == 30) {
                showNotificationQuoteMailstones("You've hit 1 Month", "Impressive - and gutsy! Keep going.  It's easier to stay out than to get out!");
            } else if (rest == 42) {
                showNotificationQuoteMailstones("6 weeks Since Your Breakup", "Your dedication to YOU is an inspiration...keep it up!");
            } else if (rest % 30 == 0) {
                if (rest % 60 == 0)
                    showNotificationQuoteMailstones("Another Month Breakup Milestone", "Pat yourself on the back - seriously - you've done an amazing job at moving forward!");
                else
                    showNotificationQuoteMailstones("Another Month Breakup Milestone", "A standing ovation from the universe!");
            }
        }
    }

    /**
     * Posts a random quote unless weekly scheduling cleared the flag. In that case this one call
     * is skipped and the flag restored, so the next call posts again. Notification ID 1 and
     * PendingIntent request code 1 are shared with the milestone notification, so each new
     * notification replaces the last one and its tap extras.
     */
    public void showNotificationQuote() {
        if (showNotificationToday) {
            // Reads through the shared instance rather than this one; readRandomQuote uses no
            // instance state besides the context.
            Quote quote = PreferencesManager.getInstance(c).readRandomQuote();

            // From API 26 a notification channel is required. Re-creating the channel with the
            // same ID on every call is accepted by NotificationManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int notifyID = 1;
                String CHANNEL_ID = "my_channel_01";
                CharSequence name = "Breakup Freedom";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                // Tapping opens MainActivity with the author as the title extra and the quote as
                // the text extra. FLAG_UPDATE_CURRENT overwrites the extras of an earlier pending
                // intent with the same request code.
                Intent resultIntent = new Intent(c, MainActivity.class);
                resultIntent.putExtra("title", quote.getAutor());
                resultIntent.putExtra("text", quote.getText());
                PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new Notification.Builder(c, CHANNEL_ID)
                        .setContentTitle(c.getString(R.string.app_name))
                        .setContentText(quote.getText())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setStyle(new Notification.BigTextStyle().bigText(quote.getText()))
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .build();

                NotificationManager mNotificationManager =
                        (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);

                // `notifyID` is the notification's ID
                mNotificationManager.notify(notifyID, notification);
            } else {
                // Older releases use the compat builder without a channel, with default sound,
                // vibration and lights and a different small-icon resource.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(c)
                                .setSmallIcon(R.drawable.icon)
                                .setContentTitle(c.getString(R.string.app_name))
                                .setContentText(quote.getText())
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(quote.getText()))
                                .setAutoCancel(true);


                Intent resultIntent = new Intent(c, MainActivity.class);
                resultIntent.putExtra("title", quote.getAutor());
                resultIntent.putExtra("text", quote.getText());

                PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotifyMgr =
                        (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotifyMgr.notify(1, mBuilder.build());
            }
        } else {
            showNotificationToday = true;
        }
    }


    /**
     * Follows the same path as showNotificationQuote, but the caller's title replaces the app name
     * and there is no skip flag. It shares the notification ID and request code, so it replaces
     * any quote notification.
     */
    public void showNotificationQuoteMailstones(String title, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int notifyID = 1;
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = "Breakup Freedom";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            Intent resultIntent = new Intent(c, MainActivity.class);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("text", message);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(c, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build();

            NotificationManager mNotificationManager =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);

            // `notifyID` is the notification's ID
            mNotificationManager.notify(notifyID, notification);
        } else {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(c)
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message))
                            .setAutoCancel(true);


            Intent resultIntent = new Intent(c, MainActivity.class);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("text", message);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(c, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotifyMgr =
                    (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            mNotifyMgr.notify(1, mBuilder.build());
        }
    }
}
