/*
 * Shows a month grid of days coloured by contact state (red, blue or green), lets the user page
 * between months, tap days to change their state, and long-press a day to attach a note. The
 * fragment keeps the displayed month and year. It builds a new GridCellAdapter on resume and on
 * each previous/next tap. The adapter works out the Days' flags and their side joins to neighbours
 * in printMonth, then draws them in getView. The edit-mode flag, the grid's visibility and the
 * selected cell are shared between fragment and adapter, which reads and changes them from its
 * touch handler and long-press runnable. The stored contact time and last-updated label are read
 * from and written back to PreferencesManager, and the break-up date is read from it.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mk.g6.breakupfreedomapp.Breakupfreedom;
import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.model.Day;
import mk.g6.breakupfreedomapp.view.CircleButtonView;
import mk.g6.breakupfreedomapp.view.ExpandableGridView;

/**
 * Hosts the calendar screen: the header with the month name and arrows, the grid, the panels that
 * switch between viewing and editing, and the comment editor. The inner adapter is non-static, so
 * it reads and writes these fields directly, for example clickableCalendar,
 * ScrowViewWholeCalendar, lastUpdatedTextString and getContactYourEx.
 */
public class CalenderFragment extends Fragment implements View.OnClickListener {

    private static final String tag = "MyCalendarActivity";
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Edit mode. When true, a tap cycles a day's contact state and a long press opens the comment
     * editor. When false, a tap only shows a day's note or a hint toast. It is set through
     * GridCellAdapter.setClickableCalendar, which also redraws the grid so getView sees the new
     * value.
     */
    boolean clickableCalendar = false;
    /**
     * Set by printMonth when a shown day has a note, and by the send button after a note is saved.
     * printMonth resets it to false before checking, so after a rebuild it describes the month
     * built last.
     */
    boolean thereIsMessageOnTheScreen = false;
    /**
     * Stored last-contact time in epoch milliseconds, loaded in onCreateView. Tap handling
     * compares it with the tapped day's Date. When it changes, it is written back to
     * PreferencesManager, so this copy and the stored value move together.
     */
    long getContactYourEx;
    /**
     * Host activity, captured in onAttach. The fragment lifecycle runs onAttach before
     * onCreateView, so it is set by the time the action bar title and the dialog builder use it.
     */
    private AppCompatActivity mActivity;
    /**
     * Text of the last-updated label. It is loaded from preferences in onCreateView and rebuilt
     * with today's date after each edit tap; the yes button and updateUi copy it into
     * lastUpdatedTextView.
     */
    private String lastUpdatedTextString;
    private TextView lastUpdatedTextView;
    private Button viewResources;
    private TextView viewTracker;
    private TextView textViewFirst;
    private TextView updateCalendar;
    private TextView yesBtn;
    private ImageView noBtn;
    private Tracker tracker;
    private AdView mAdView;
    private LinearLayout linearFirst;
    private LinearLayout linearSecond;
    /**
     * Wraps the whole grid. Its visibility doubles as a mode flag: the long-press runnable hides
     * it while the comment editor is open, and the touch handler ignores releases while it is
     * GONE. Because of that, releasing a long press does not also toggle the day.
     */
    private ScrollView ScrowViewWholeCalendar;
    private LinearLayout linearMessageText;
    private TextView mtextViewCommentMsg;
    private TextView text_click_buble_info;
    private Button sendMesageButtonText;
    private EditText messageSendEditText;
    private Button selectedDayMonthYearButton;
    private LinearLayout prevMonth;
    private LinearLayout nextMonth;
    private TextView currentMonth;
    private ExpandableGridView calendarView;
    /**
     * Replaced rather than reused whenever a month is shown: updateUi and setGridCellAdapterToDate
     * each build a new instance. That also drops the selected cell held by the old instance.
     */
    private GridCellAdapter adapter;
    /**
     * Used only for the header text; setGridCellAdapterToDate moves it to the first day of the
     * shown month.
     */
    private Calendar _calendar;
    /**
     * Month and year shown in the grid. month is 1-based (1 is January), unlike Calendar.MONTH,
     * and onClick keeps it within 1..12. Both survive onResume, so coming back to the screen
     * rebuilds the same month the user paged to.
     */
    private int month, year;
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Header pattern for DateFormat.format: the full month name followed by the four-digit year.
     */
    private static final String dateTemplate = "MMMM yyyy";

    public CalenderFragment() {

    }

    /**
     * Factory that stores the section number in the fragment's arguments. Arguments survive the
     * framework re-creating the fragment through the empty constructor, unlike a constructor
     * parameter.
     */
    public static CalenderFragment newInstance(int sectionNumber) {
        CalenderFragment fragment = new CalenderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout, reports a screen view to analytics, loads the stored contact time and
     * last-updated text, starts the banner ad, and looks up the views. Only the month arrows get
     * listeners here. The grid and the other buttons are set up by updateUi, which onResume runs
     * after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.calendar_my_calendar_view,
                container, false);
        // Uses mActivity, which onAttach has already set by the time this runs.
        mActivity.getSupportActionBar().setTitle(mActivity.getResources().getString(R.string.title_section2));
        // Get tracker.
        tracker = ((Breakupfreedom) getActivity().getApplication()).getTracker(
                Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        // Set screen name.
        tracker.setScreenName("Calendar");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Lets the analytics tracker attach the device's advertising identifier to the hits it
        // sends.
        tracker.enableAdvertisingIdCollection(true);
        // Two PreferencesManager reads made once per view: the last-contact time in milliseconds,
        // later compared with Day dates in the touch handler, and the label text shown under the
        // grid.
        getContactYourEx = PreferencesManager.getInstance(mActivity).getDateContact();
        lastUpdatedTextString = PreferencesManager.getInstance(mActivity).getLastUpdatedCalendar();
         /* Ads */
        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        // Builds the ad request with one registered test device and loads it into the banner. The
        // banner is then paused, resumed and destroyed along with the fragment in onPause,
        // onResume and onDestroy.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();
        mAdView.loadAd(adRequest);

        _calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, so one is added to give the 1..12 range that onClick wraps
        // and GridCellAdapter expects. For January Calendar returns 0 and month becomes 1.
        month = _calendar.get(Calendar.MONTH) + 1;
        year = _calendar.get(Calendar.YEAR);
        Log.d(tag, "Calendar Instance:= " + "Month: " + month + " " + "Year: " + year);

        selectedDayMonthYearButton = (Button) rootView.findViewById(R.id.selectedDayMonthYear);
        // Starts as just the prefix; a completed edit tap appends the tapped cell's day-month-year
        // tag.
        selectedDayMonthYearButton.setText("Selected: ");
        prevMonth = (LinearLayout) rootView.findViewById(R.id.prevMonth);
        // Both arrow layouts send clicks to this fragment's onClick, which tells them apart by
        // reference.
        prevMonth.setOnClickListener(this);
        messageSendEditText = (EditText) rootView.findViewById(R.id.message_text);
        lastUpdatedTextView = (TextView) rootView.findViewById(R.id.last_updated_text_view);
        currentMonth = (TextView) rootView.findViewById(R.id.currentMonth);
        // Header shows the current month through dateTemplate until an arrow moves it.
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        text_click_buble_info = (TextView) rootView.findViewById(R.id.text_view_click_buble_info);
        mtextViewCommentMsg = (TextView) rootView.findViewById(R.id.textViewCommentMsg);
        nextMonth = (LinearLayout) rootView.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        calendarView = (ExpandableGridView) rootView.findViewById(R.id.calendar);
        linearFirst = (LinearLayout) rootView.findViewById(R.id.layout_first);
        linearSecond = (LinearLayout) rootView.findViewById(R.id.linear_second);
        linearMessageText = (LinearLayout) rootView.findViewById(R.id.lay_comment);
        // The comment editor starts hidden and the grid shown; the long-press runnable and the
        // send button swap these two.
        linearMessageText.setVisibility(View.GONE);
        ScrowViewWholeCalendar = (ScrollView) rootView.findViewById(R.id.scrollViewCalendar);
        ScrowViewWholeCalendar.setVisibility(View.VISIBLE);
        textViewFirst = (TextView) rootView.findViewById(R.id.textView_first);
        updateCalendar = (TextView) rootView.findViewById(R.id.update_calendar_1);
        noBtn = (ImageView) rootView.findViewById(R.id.no_btn_calendar);
        yesBtn = (TextView) rootView.findViewById(R.id.yes_btn_calendar);
        viewTracker = (TextView) rootView.findViewById(R.id.view_tracker);
        viewResources = (Button) rootView.findViewById(R.id.view_resorces_button_calendar);
        sendMesageButtonText = (Button) rootView.findViewById(R.id.send_button);

        return rootView;
    }

    /**
     * Rebuilds the grid for the stored month and year, binds every panel button, then puts the
     * screen into edit mode. Because onResume calls it, listeners are reattached and the adapter
     * rebuilt each time the fragment comes back to the foreground.
     */
    public void updateUi() {

        // A new adapter is built only while the fragment is attached, since its constructor reads
        // PreferencesManager through getActivity(). Otherwise the adapter already held is kept.
        if (isAdded()) {
            adapter = new GridCellAdapter(getActivity().getApplicationContext(), R.id.calendar_day, month, year);
        }
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
        calendarView.setExpanded(true);

        // Instructions are rendered from HTML so each colour word shows in its own colour. They
        // stay visible in edit mode and are hidden by the yes and no buttons.
        textViewFirst.setText(Html.fromHtml("\nTap a day to change the color.  <font color=\"#E40C3E\"> RED </font>  if YOU contacted your Ex. " +
                " <font color=\"#47aed6\"> BLUE </font> if your EX contacted you. " +
                " Keep the day <font color=\"#B7D99A\"> GREEN </font> for no contact. " +
                " PRESS and HOLD a day to add a thought about what happened that day."));

        // Leaves edit mode: the update button and the first panel come back, the edit panel and
        // the instructions go, and the adapter stops treating taps as edits.
        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateCalendar.setVisibility(View.VISIBLE);
                linearFirst.setVisibility(View.VISIBLE);
                linearSecond.setVisibility(View.GONE);
                textViewFirst.setVisibility(View.GONE);
                adapter.setClickableCalendar(false);
            }
        });

        // Leaves edit mode the same way as the no button, and also refreshes the last-updated
        // label from the string the last edit tap stored.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateCalendar.setVisibility(View.VISIBLE);
                linearFirst.setVisibility(View.VISIBLE);
                linearSecond.setVisibility(View.GONE);
                textViewFirst.setVisibility(View.GONE);
                adapter.setClickableCalendar(false);
                lastUpdatedTextView.setText(lastUpdatedTextString);
                if (thereIsMessageOnTheScreen) {
                    text_click_buble_info.setVisibility(View.GONE);
                } else {
                    text_click_buble_info.setVisibility(View.GONE);
                }
            }
        });
        // Enters edit mode: hides itself and the first panel, shows the edit panel and the
        // instructions, and makes taps toggle days.
        updateCalendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateCalendar.setVisibility(View.GONE);
                linearFirst.setVisibility(View.GONE);
                linearSecond.setVisibility(View.VISIBLE);
                textViewFirst.setVisibility(View.VISIBLE);
                adapter.setClickableCalendar(true);
            }
        });

        // Closes the comment editor and, when text was typed, saves it as the note of the cell
        // pressed last. The position comes from the Integer tag getView put on that cell, so the
        // note lands on the Day at that list index of the current adapter.
        sendMesageButtonText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ScrowViewWholeCalendar.setVisibility(View.VISIBLE);
                updateCalendar.setVisibility(View.GONE);
                linearFirst.setVisibility(View.VISIBLE);
                linearMessageText.setVisibility(View.GONE);
                linearSecond.setVisibility(View.GONE);
                textViewFirst.setVisibility(View.VISIBLE);
                // If no cell has been pressed since this adapter was built,
                // getSelectedCircleButton() returns null and the tag lookup throws. The catch
                // prints the exception, and the editor still closes and the keyboard is still
                // hidden below.
                try {
                    // An empty box leaves the day's existing note as it is, so the editor can be
                    // closed without erasing a note.
                    if (!messageSendEditText.getText().toString().isEmpty()) {
                        // This is the key-less tag, which getView sets to the cell's list
                        // position.
                        int pos = (Integer) adapter.getSelectedCircleButton().getTag();
                        Day day = adapter.getItem(pos);
                        day.setMessage(messageSendEditText.getText().toString());
                        messageSendEditText.setText("");
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the keyboard forced open by the long-press runnable, and keeps it hidden
                // when the window regains focus.
                InputMethodManager input_manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                input_manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Marks that a note may now be on screen; printMonth recomputes this from the days
                // when the next adapter is built.
                thereIsMessageOnTheScreen = true;
            }
        });

        // Opens the resources page in whichever app handles ACTION_VIEW for the link.
        viewResources.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.calendarsite.example/resources/")));
            }
        });

        // Replaces this fragment in the container with a new TrackerFragment. No back-stack entry
        // is added, so Back does not reverse this transaction.
        viewTracker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new TrackerFragment())
                        .commit();
            }
        });


        // State after each rebuild: editing on, update button hidden, first panel and instructions
        // shown, edit panel hidden.
        lastUpdatedTextView.setText(lastUpdatedTextString);
        updateCalendar.setVisibility(View.GONE);
        linearFirst.setVisibility(View.VISIBLE);
        linearSecond.setVisibility(View.GONE);
        textViewFirst.setVisibility(View.VISIBLE);
        adapter.setClickableCalendar(true);
    }

    /**
     * Shows the grid for a 1-based month and year; the arrows use it. A new adapter recomputes
     * every Day's flags for that month, and the header is updated after _calendar has been moved.
     */
    private void setGridCellAdapterToDate(int month, int year) {
        adapter = new GridCellAdapter(getActivity().getApplicationContext(), R.id.calendar_day, month, year);
        // Calendar takes a 0-based month, hence month - 1. The day is set to the 1st, so a day
        // past a shorter month's end cannot roll the header into the next month.
        _calendar.set(year, month - 1, 1);
        // With _calendar on the 1st of the new month, the header reads that month's full name and
        // year.
        currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
    }


    /**
     * Handles the two month arrows and wraps the year at the ends. From month 1 the previous arrow
     * goes to month 12 of year - 1; from month 12 the next arrow goes to month 1 of year + 1. Any
     * other month steps by one. The new month is then drawn through setGridCellAdapterToDate.
     */
    @Override
    public void onClick(View view) {
        if (view == prevMonth) {
            // month stays within 1..12, so this test matches only January.
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            Log.d(tag, "Setting Prev Month in GridCellAdapter: " + "Month: "
                    + month + " Year: " + year);
            setGridCellAdapterToDate(month, year);
        }
        if (view == nextMonth) {
            // month stays within 1..12, so this test matches only December.
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            Log.d(tag, "Setting Next Month in GridCellAdapter: " + "Month: "
                    + month + " Year: " + year);
            setGridCellAdapterToDate(month, year);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner before the fragment pauses; the null check covers the case where the
        // banner view has not been assigned.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /*
 * Called when returning to the activity
 */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Rebuilds the adapter and rebinds listeners on every resume, so the grid reflects the
        // stored dates as they are when the user returns.
        updateUi();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the fragment itself is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a one-button alert with the given title and text; the touch handler uses it to display
     * a day's note outside edit mode.
     */
    private void showDialog(String title, String message) {
        AlertDialog.Builder adb;
        // On API 21 and above the Material light alert theme is applied; older devices get the
        // default dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            adb = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            adb = new AlertDialog.Builder(mActivity);
        }
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        adb.setIcon(R.drawable.icon);
        adb.show();
    }

    @Override
    public void onAttach(Context context) {
        // Captures the host for the action bar title and for dialogs; the cast requires the host
        // to be an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
        super.onAttach(context);
    }

    // Custom GridCellAdapter
    public class GridCellAdapter extends BaseAdapter implements View.OnTouchListener {
        /**
         * Builds one Day per grid cell for a single month and draws it. The work happens once, in
         * the constructor: printMonth fills the list and decides each day's colour state and side
         * joins. getView only copies those flags onto the cell view. Taps then change a Day in
         * place and call notifyDataSetChanged to redraw.
         */
        private static final String tag = "GridCellAdapter";
        /**
         * Added when numbering the greyed cells of the previous month, so that the last of them
         * lands on that month's final day.
         */
        private static final int DAY_OFFSET = 1;
        /**
         * Grid cells in order: greyed days of the previous month, every day of the shown month,
         * then greyed days of the next month until the count is a multiple of seven. Cell
         * positions are indices into this list and are stored as view tags.
         */
        private final List<Day> list;
        private final String[] weekdays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        private final String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        /**
         * Day counts per month, indexed 0..11, for a common year; printMonth adds one for February
         * in leap years.
         */
        private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
        private final HashMap<String, Integer> eventsPerMonthMap;
        private final Context _context;
        private int daysInMonth;
        /**
         * Today's day of month, taken when the adapter is built; printMonth compares each shown
         * day number with it.
         */
        private int currentDayOfMonth;
        private int currentWeekDay;
        private ImageView imgMsg;
        /**
         * Shared across calls: each getView overwrites these with the views of the row it is
         * filling, so they only describe the row drawn last.
         */
        private CircleButtonView circleDay;
        /**
         * Cell pressed last, set on ACTION_DOWN. The long-press runnable and the fragment's send
         * button read its Integer tag to find the Day.
         */
        private CircleButtonView selectedCircleButton;
        private TextView num_events_per_day;

        /**
         * Records today's day of month and weekday, then builds the whole list for the given
         * 1-based month and year. printMonth reads preferences through getActivity(), so the
         * fragment has to be attached when this runs.
         */
        public GridCellAdapter(Context context, int default_rId, int month, int year) {
            _context = context;
            list = new ArrayList<>();
            Log.d(tag, "==> Passed in Date FOR Month: " + month + " " + "Year: " + year);
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance() holds the current time, so these store today's day of month
            // and today's weekday (1 is Sunday).
            setCurrentDate(calendar.get(Calendar.DAY_OF_MONTH));
            setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
            Log.d(tag, "New Calendar:= " + calendar.getTime().toString());
            Log.d(tag, "CurrentDayOfWeek :" + getCurrentWeekDay());
            Log.d(tag, "CurrentDayOfMonth :" + getCurrentDayOfMonth());

            // Print Month
            printMonth(month, year);

            // Find Number of Events
            eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
        }

        /**
         * Index is 0-based: 0 is January.
         */
        private String getMonthAsString(int i) {
            return months[i];
        }

        /**
         * Index 0 is Sunday, matching DAY_OF_WEEK - 1 as computed in printMonth.
         */
        private String getWeekDayAsString(int i) {
            return weekdays[i];
        }

        /**
         * Index is 0-based; the leap-year correction is applied by the caller.
         */
        private int getNumberOfDaysOfMonth(int i) {
            return daysOfMonth[i];
        }

        /**
         * Returns the live Day from the list, so changes made through it by the touch handler and
         * the send button persist in the list.
         */
        @Override
        public Day getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Fills the list for 1-based month mm of year yy as three runs of cells. It then walks the
         * shown month's days to set their contact state and side-join flags. Only non-grey cells
         * take part in that walk. The walk reads both the break-up date and the current date, so
         * its result depends on the day the adapter is built.
         */
        private void printMonth(int mm, int yy) {
            // Cleared here and set again in the walk below if any shown day has a note.
            thereIsMessageOnTheScreen = false;
            Log.d(tag, "==> printMonth: mm: " + mm + " " + "yy: " + yy);
            int trailingSpaces;
            int daysInPrevMonth;
            int prevMonth;
            int prevYear;
            int nextMonth;
            int nextYear;
            // Converted to the 0-based index used by the tables and by Calendar; for mm = 3
            // (March) this is 2.
            int currentMonth = mm - 1;
            String currentMonthName = getMonthAsString(currentMonth);
            daysInMonth = getNumberOfDaysOfMonth(currentMonth);
            Log.d(tag, "Current Month:  " + currentMonthName + " having " + daysInMonth + " days.");

            // First day of the shown month, used for its weekday and for the leap-year test.
            GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
            Log.d(tag, "Gregorian Calendar:= " + cal.getTime().toString());
            // Finds the neighbouring months and their years, wrapping at the ends. For December
            // (11) the next month is January (0) of yy + 1; for January (0) the previous month is
            // December (11) of yy - 1. For any other month both neighbours are in yy.
            if (currentMonth == 11) {
                prevMonth = currentMonth - 1;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;
                Log.d(tag, "*->PrevYear: " + prevYear + " PrevMonth:" + prevMonth
                        + " NextMonth: " + nextMonth + " NextYear: " + nextYear);
            } else if (currentMonth == 0) {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                nextMonth = 1;
                Log.d(tag, "**--> PrevYear: " + prevYear + " PrevMonth:"
                        + prevMonth + " NextMonth: " + nextMonth
                        + " NextYear: " + nextYear);
            } else {
                prevMonth = currentMonth - 1;
                nextMonth = currentMonth + 1;
                nextYear = yy;
                prevYear = yy;
                daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
                Log.d(tag, "***---> PrevYear: " + prevYear + " PrevMonth:"
                        + prevMonth + " NextMonth: " + nextMonth
                        + " NextYear: " + nextYear);
            }

            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0..6, the number of
            // previous-month cells needed before the 1st in a grid that starts on Sunday. A month
            // whose 1st is a Wednesday (DAY_OF_WEEK 4) gets 3 such cells.
            int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
            trailingSpaces = currentWeekDay;
            Log.d(tag, "Week Day:" + currentWeekDay + " is " + getWeekDayAsString(currentWeekDay));
            Log.d(tag, "No. Trailing space to Add: " + trailingSpaces);
            Log.d(tag, "No. of Days in Previous Month: " + daysInPrevMonth);

            // GregorianCalendar.isLeapYear on the shown year. In a leap year, February gets 29
            // days when it is shown. When March is shown, the previous month's count becomes 29,
            // so the greyed February cells end on the 29th. The else binds to the inner if, so
            // both adjustments apply only in leap years.
            if (cal.isLeapYear(cal.get(Calendar.YEAR)))
                if (mm == 2)
                    ++daysInMonth;
                else if (mm == 3)
                    ++daysInPrevMonth;

            // Trailing Month days
            for (int i = 0; i < trailingSpaces; i++) {
                // Each greyed cell is numbered daysInPrevMonth - trailingSpaces + 1 + i. For March
                // of a common year starting on a Wednesday: 28 - 3 + 1 = 26, so the three cells
                // read 26, 27 and 28.
                Log.d(tag, "PREV MONTH:= " + prevMonth + " => " + getMonthAsString(prevMonth)
                        + " " + String.valueOf(
                        (daysInPrevMonth
                                - trailingSpaces
                                + DAY_OFFSET)
                                + i)
                );
                // These cells get colour GREY; the walk below skips them and getView hides their
                // rows.
                list.add(new Day(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i), prevMonth, prevYear + "", "GREY", false));
            }

            // Current Month Days
            Day day;
            // One Day per date of the shown month, numbered from 1 and carrying that month and
            // year.
            for (int i = 1; i <= daysInMonth; i++) {
                day = new Day();
                day.setDay(String.valueOf(i));
                day.setMonth(currentMonth);
                day.setYear(yy + "");

                // The cell whose number equals today's day of month gets colour BLUE and the
                // others WHITE. Both differ from GREY, which is the colour the later code checks
                // for.
                if (i == getCurrentDayOfMonth()) {
                    day.setColor("BLUE");
                } else {
                    day.setColor("WHITE");
                }
                // First and last days are flagged so that the join logic below looks at only one
                // neighbour for them.
                if (i == 1) {
                    day.setFirst(true);
                } else if (i == daysInMonth) {
                    day.setLast(true);
                }

                // Reads the stored last-contact time on each pass of this loop. For the day whose
                // date matches it, the day keeps an ex-contacted mark if it has one; otherwise it
                // is marked contacted.
                Date date1 = new Date(PreferencesManager.getInstance(getActivity()).getDateContact());

                Calendar calendarContactedDate = Calendar.getInstance();
                calendarContactedDate.setTime(date1);
                int mDay = calendarContactedDate.get(Calendar.DAY_OF_MONTH);
                int mMonth = calendarContactedDate.get(Calendar.MONTH);
                int mYear = calendarContactedDate.get(Calendar.YEAR);

                // Compares day number, month and year. mMonth comes from Calendar.MONTH and is
                // 0-based, so one is added before it is compared with the Day's month.
                if ((mDay == Integer.parseInt(day.getDay())) && ((mMonth + 1) == day.getMonth()) && (mYear == day.getYearInt())) {
                    if (day.isExContacted()) {
                        day.setExContacted(true);
                    } else {
                        day.setContacted(true);
                    }
                }

                Log.d("day", mMonth + " " + day.getMonth());
                // Gives the Day a full Date: the current moment with year, month and day replaced,
                // so its time of day is when the adapter was built. The touch handler compares
                // this value with the stored contact time.
                Calendar myCal = Calendar.getInstance();
                myCal.set(Calendar.YEAR, yy);
                myCal.set(Calendar.MONTH, currentMonth);
                myCal.set(Calendar.DAY_OF_MONTH, i);
                day.setDate(myCal.getTime());

                list.add(day);
            }

            // Leading Month days
            for (int i = 0; i < list.size() % 7; i++) {
                // The bound list.size() % 7 is re-evaluated after each add. Each add raises it by
                // one while i also rises by one, so cells are added until the size reaches a
                // multiple of seven. With 33 cells: 33 % 7 = 5, after one add 34 gives 6, after
                // another 35 gives 0, and the loop stops having added 2. A size already divisible
                // by seven adds none.
                Log.d(tag, "NEXT MONTH:= " + getMonthAsString(nextMonth));
                list.add(new Day(String.valueOf(i + 1), nextMonth, nextYear + "", "GREY", false));
            }


            // Reads the break-up date, which fixes where the run of green no-contact days starts.
            Date date = new Date(PreferencesManager.getInstance(getActivity()).getDateBrokeUp());
            // The break-up date is split below into day of month, 0-based month and year for the
            // rules of the walk.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);

            //broke up details
            int mDay = cal1.get(Calendar.DAY_OF_MONTH);
            int mMonth = cal1.get(Calendar.MONTH);
            int mYear = cal1.get(Calendar.YEAR);

            // Today's 1-based month, day of month and year; the rules compare each shown day
            // against both today and the break-up date.
            int mCurrentMonth = getCurrentDate().get(Calendar.MONTH) + 1;
            int currentDay = getCurrentDate().get(Calendar.DAY_OF_MONTH);
            int currentYear = getCurrentDate().get(Calendar.YEAR);


            // Walks the whole list but acts only on non-grey cells. Each rule may set or clear the
            // green (not contacted) flag, and later rules override earlier ones, so the order of
            // these checks decides the result.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getColor().equals("GREY")) {
                    Day prevDay = null;
                    Day nextDay = null;
                    day = list.get(i);
                    // Neighbours by list index: prevDay is null at index 0 and nextDay is null at
                    // the last index. Otherwise a neighbour may be a grey cell.
                    if (i >= 1) {
                        prevDay = list.get(i - 1);
                    }
                    if (i < getCount() - 1) {
                        nextDay = list.get(i + 1);
                    }
                    // Marks the break-up day itself.
                    if ((mDay == Integer.parseInt(day.getDay())) && ((mMonth + 1) == day.getMonth()) && (mYear == day.getYearInt())) {
                        day.setDayYouBrokeUp(true);
                    }
                    // Days after the break-up day in the break-up month turn green, unless that
                    // month number equals today's month.
                    if (mDay < Integer.parseInt(day.getDay()) && day.getMonth() != mCurrentMonth && (mMonth + 1 == day.getMonth())) {
                        day.setNotContacted(true);
                    }
                    // Turns green the days of a month after the break-up month (or of a later
                    // year) whose month is not after today's month and whose number is below
                    // today's day of month.
                    if ((mMonth + 1 < day.getMonth() || mYear < day.getYearInt()) && day.getMonth() <= mCurrentMonth && (currentDay > Integer.parseInt(day.getDay()))) {
                        day.setNotContacted(true);
                    }
                    // Turns green the months strictly between the break-up month and today's
                    // month, judged by month number alone.
                    if ((mMonth + 1 < day.getMonth()) && day.getMonth() < mCurrentMonth) {
                        day.setNotContacted(true);
                    }
                    // days before the break-up year or after the current year
                    if (day.getYearInt() < mYear || day.getYearInt() > currentYear) {
                        // Overrides the three rules above for those years.
                        day.setNotContacted(false);
                    }

                    // today
                    if ((Integer.parseInt(day.getDay()) == currentDay) && day.getMonth() == mCurrentMonth && currentYear == day.getYearInt()) {
                        // Today is flagged and turned green here; the clears further down can
                        // still turn it off.
                        day.setToday(true);
                        day.setNotContacted(true);
                    }

                    // earlier months of the years after the break-up, up to the current year
                    if (mYear < day.getYearInt() && day.getMonth() < mCurrentMonth && day.getYearInt() <= currentYear) {
                        day.setNotContacted(true);
                    }

                    // current month in the break-up year, when that is not the current year
                    if ((mYear == day.getYearInt()) && day.getMonth() == mCurrentMonth && day.getYearInt() != currentYear) {
                        day.setNotContacted(true);
                    }
                    // In years from the break-up year up to but not including the current year,
                    // the month numbered like today's month is green. The exception is the
                    // break-up month, whose days on or before the break-up day stay uncoloured.
                    if (day.getYearInt() >= mYear && currentYear > day.getYearInt() && day.getMonth() == mCurrentMonth) {
                        if (mDay >= Integer.parseInt(day.getDay()) && ((mMonth + 1) == day.getMonth())) {
                            day.setNotContacted(false);
                        } else {
                            day.setNotContacted(true);
                        }
                    }
                    // days after the break-up day and before today in the current month
                    if ((day.getYearInt() == mYear) && currentYear == day.getYearInt() && day.getMonth() == mCurrentMonth && mDay < Integer.parseInt(day.getDay()) && Integer.parseInt(day.getDay()) < currentDay) {
                        day.setNotContacted(true);
                    }
                    //Filling everything between current year and year you broke up
                    if (mYear < day.getYearInt() && day.getYearInt() < currentYear) {
                        day.setNotContacted(true);
                    }
                    // months after the break-up month in the break-up year
                    if (mYear < currentYear && day.getYearInt() == mYear && day.getMonth() > (mMonth + 1)) {
                        day.setNotContacted(true);
                    }

                    // These last two clears run after every other rule. Months before the break-up
                    // month in the break-up year, and months after today's month in the current
                    // year, end the walk not green.
                    if ((mMonth + 1 > day.getMonth()) && day.getYearInt() == mYear) {
                        day.setNotContacted(false);
                    }

                    if (mCurrentMonth < day.getMonth() && day.getYearInt() == currentYear) {
                        day.setNotContacted(false);
                    }

                    // Any non-grey day with a note sets the fragment flag.
                    if (day.isHasMessage()) {
                        thereIsMessageOnTheScreen = true;
                    }


                    // Side joins: each Day carries left, right and both-sides flags that getView
                    // hands to CircleButtonView. The branches choose by whether the day is the
                    // month's first, last or a middle day and by its contacted and ex-contacted
                    // flags, then look at the neighbours. In most branches a neighbour in the same
                    // state is joined: the day gets the side facing it, and the neighbour's facing
                    // side is added, turning an existing right into both. A neighbour in a
                    // different state loses its facing side.
                    if (day.isFirst() && nextDay != null && !day.isContacted() && !day.isExContacted()) {
                        if (!nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                        } else if (nextDay.isContacted()) {
                            day.Clear();
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                            }
                        }
                    } else if (day.isFirst() && nextDay != null && day.isContacted() && day.isExContacted()) {
                        // A first day with both flags joins the next day when that day is
                        // contacted, and drops the join otherwise.
                        if (nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                        } else if (!nextDay.isContacted()) {
                            day.Clear();
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                            }
                        }
                    } else if (day.isFirst() && nextDay != null && !day.isContacted() && day.isExContacted()) {
                        // A first day marked only ex-contacted decides by the next day's contacted
                        // flag, in the same way as the branch above.
                        if (nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                        } else if (!nextDay.isContacted()) {
                            day.Clear();
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                            }
                        }
                    } else if (day.isFirst() && nextDay != null && day.isContacted() && !day.isExContacted()) {
                        // A first day marked only contacted joins a next day that is not
                        // contacted, and drops the join to a contacted one.
                        if (!nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                        } else if (nextDay.isContacted()) {
                            day.Clear();
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                            }
                        }
                    } else if (day.isLast() && prevDay != null && !day.isContacted() && !day.isExContacted()) {
                        // Mirror image for the month's last day: it looks only back. The previous
                        // day's facing side is its right, so an existing left on that day becomes
                        // both.
                        if (!prevDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (prevDay.isContacted()) {
                            day.Clear();
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                            }
                        }
                    } else if (day.isLast() && prevDay != null && day.isContacted() && !day.isExContacted()) {
                        // A last day marked only contacted joins back to a contacted previous day.
                        if (prevDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (!prevDay.isContacted()) {
                            day.Clear();
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                            }
                        }
                    } else if (day.isLast() && prevDay != null && !day.isContacted() && day.isExContacted()) {
                        // A last day marked only ex-contacted also joins back to a contacted
                        // previous day.
                        if (prevDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (!prevDay.isContacted()) {
                            day.Clear();
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                            }
                        }
                    }
                    // This is a separate if rather than another else-if, so it is checked even
                    // after a branch above has run. The middle-day branches below hang off it.
                    if (day.isLast() && prevDay != null && day.isContacted() && day.isExContacted()) {
                        if (!prevDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (prevDay.isContacted()) {
                            day.Clear();
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                            }
                        }
                    } else if (!day.isFirst() && !day.isLast() && nextDay != null && prevDay != null && !day.isContacted() && !day.isExContacted()) {
                        // A middle day with neither flag joins on both sides when neither
                        // neighbour is contacted and the previous one is not ex-contacted; each
                        // neighbour's facing side is added to what it already had.
                        if (!nextDay.isContacted() && (!prevDay.isContacted() && !prevDay.isExContacted())) {
                            day.Clear();
                            day.setShowBoth(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (nextDay.isContacted() && (!prevDay.isContacted() && prevDay.isExContacted())) {
                            day.Clear();
                            day.setShowBoth(false);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                                notifyDataSetChanged();
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (nextDay.isContacted() && (prevDay.isContacted())) {
                            day.Clear();
                            day.setShowBoth(false);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                                notifyDataSetChanged();
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (prevDay.isContacted() && !nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (!prevDay.isContacted() && nextDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        }
                    } else if (nextDay != null && prevDay != null && !day.isContacted() && day.isExContacted()) {
                        // Ex-contacted middle days apply the pattern to the neighbours'
                        // ex-contacted flags: two such neighbours give joins on both sides, none
                        // gives no joins, and one gives a join toward that side only.
                        if (nextDay.isExContacted() && (prevDay.isExContacted())) {
                            day.Clear();
                            day.setShowBoth(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (!nextDay.isExContacted() && (!prevDay.isExContacted())) {
                            day.Clear();
                            day.setShowBoth(false);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                                notifyDataSetChanged();
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (!prevDay.isExContacted() && nextDay.isExContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (prevDay.isExContacted() && !nextDay.isExContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        }
                    } else if (nextDay != null && prevDay != null && day.isContacted() && day.isExContacted()) {
                        // Middle days with both flags look at the neighbours' contacted flags: two
                        // contacted neighbours give joins on both sides, none gives no joins.
                        if (nextDay.isContacted() && (prevDay.isContacted())) {
                            day.Clear();
                            day.setShowBoth(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (!nextDay.isContacted() && (!prevDay.isContacted())) {
                            day.Clear();
                            day.setShowBoth(false);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (!prevDay.isContacted() && nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (prevDay.isContacted() && !nextDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        }
                    } else if (nextDay != null && prevDay != null && day.isContacted() && !day.isExContacted()) {
                        // Contacted-only middle days follow the same pattern on the contacted
                        // flag: two contacted neighbours join both sides, none joins neither, and
                        // one joins toward that side.
                        if (nextDay.isContacted() && prevDay.isContacted()) {
                            day.Clear();
                            day.setShowBoth(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        } else if (!nextDay.isContacted() && !prevDay.isContacted()) {
                            day.Clear();
                            day.setShowBoth(false);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (!prevDay.isContacted() && nextDay.isContacted()) {
                            day.Clear();
                            day.setShowRight(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowBoth(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowLeft(true);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowLeft(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowBoth(false);
                            }
                        } else if (prevDay.isContacted() && !nextDay.isContacted()) {
                            day.Clear();
                            day.setShowLeft(true);
                            if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                nextDay.Clear();
                                nextDay.setShowRight(true);
                            } else {
                                nextDay.Clear();
                                nextDay.setShowBoth(false);
                            }
                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                prevDay.Clear();
                                prevDay.setShowBoth(true);
                            } else {
                                prevDay.Clear();
                                prevDay.setShowRight(true);
                            }
                        }
                    }
                    // Keeps joins from running past today. A next day that is today keeps at most
                    // a left join. Today itself keeps at most a left join toward the previous day.
                    // A previous day that is today keeps only its left side. Only the first
                    // matching case applies.
                    if (nextDay != null && nextDay.isToday()) {
                        nextDay.Clear();
                        if (day.isShowBoth() || day.isShowRight()) {
                            nextDay.setShowLeft(true);
                        }
                    } else if (day != null && day.isToday()) {
                        day.Clear();
                        if ((prevDay != null) && (prevDay.isShowBoth() || prevDay.isShowRight())) {
                            day.setShowLeft(true);
                        }
                    } else if (prevDay != null && prevDay.isToday()) {
                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                            prevDay.Clear();
                            prevDay.setShowLeft(true);
                        } else {
                            prevDay.Clear();
                        }
                    }
                    notifyDataSetChanged();
                }
            }
            if (thereIsMessageOnTheScreen) {
                text_click_buble_info.setVisibility(View.GONE);
            } else {
                text_click_buble_info.setVisibility(View.GONE);
            }
        }


        private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
            return new HashMap<String, Integer>();
        }

        /**
         * Uses the list position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Writes the fragment's edit-mode flag and redraws through the fragment's adapter field,
         * which is the instance attached to the grid, so getView runs again with the new mode.
         */
        public void setClickableCalendar(boolean clickableCalendar1) {
            clickableCalendar = clickableCalendar1;
            adapter.notifyDataSetChanged();
        }

        /**
         * Draws one cell from its Day. Rows are recycled, so each property that can differ between
         * days is set on every call rather than only when the row is created: text, tags, colour,
         * joins, note icon and visibility.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A row is inflated only when the grid has no recycled one to offer.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.calendar_screen_gridcell, parent, false);
            }
            // The shared imgMsg and circleDay fields now point at this row's views.
            imgMsg = (ImageView) row.findViewById(R.id.img_msg);
            circleDay = (CircleButtonView) row.findViewById(R.id.calendar_day);
            final Day day = list.get(position);
            if (clickableCalendar) {
                circleDay.setOnTouchListener(this);
            } else {
                if (day.isHasMessage()) {
                    circleDay.setOnTouchListener(this);
                } else {
                    circleDay.setOnTouchListener(this);
                }
            }

            Log.d(tag, "Current Day: " + getCurrentDayOfMonth());
            if (!eventsPerMonthMap.isEmpty() && eventsPerMonthMap != null) {
                if (eventsPerMonthMap.containsKey(day.getDay())) {
                    Integer numEvents = eventsPerMonthMap.get(day.getDay());

                }
            }

            // The key-less tag holds the list position as an Integer, which onTouch, the
            // long-press runnable and the send button use to find the Day. The keyed tag holds a
            // day-month-year string that a completed edit tap shows in the selected-day button.
            circleDay.setText(day.getDay());
            circleDay.setTag(R.id.calendar_day, day.getDay() + "-" + day.getMonth() + "-" + day.getYear());
            circleDay.setTag(position);
            // Colour precedence: contacted shows red even when the day is also ex-contacted, then
            // ex-contacted blue, then not-contacted green. The Day is stamped with the same
            // colour, and the touch handler later tests it through isRed, isBlue and isGreen.
            if (day.isContacted()) {
                circleDay.markAsRed();
                day.markAsRed();
            } else if (day.isExContacted()) {
                circleDay.markAsBlue();
                day.markAsBlue();
            } else if (day.isNotContacted()) {
                circleDay.markAsGreen();
                day.markAsGreen();
            } else {
                // A day in none of the three states gets no touch listener, so it cannot be tapped
                // or long-pressed. Because the view is recycled, this also removes a listener left
                // over from an earlier day.
                circleDay.setOnTouchListener(null);
            }

            // Join flags come from printMonth or from the touch handler's last change to this Day.
            circleDay.setShowLeft(day.isShowLeft());
            circleDay.setShowRight(day.isShowRight());
            circleDay.setShowBoth(day.isShowBoth());
            // The note icon shows only for days that have a note.
            imgMsg.setVisibility(day.isHasMessage() ? View.VISIBLE : View.GONE);

            // Greyed cells take up no space in the grid. Their text colour and visibility are still
            // set so a recycled row does not keep an old colour or stay hidden.
            if (day.getColor().equals("GREY")) {
                circleDay.setTextColor(getResources().getColor(R.color.lightgray));
                row.setVisibility(View.GONE);
            } else {
                row.setVisibility(View.VISIBLE);
            }
            // Shown-month days and today's cell use light grey text as well.
            if (day.getColor().equals("WHITE")) {
                circleDay.setTextColor(getResources().getColor(R.color.lightgray));
            }
            if (day.isToday()) {
                circleDay.setTextColor(getResources().getColor(R.color.lightgray));
            }
            return row;
        }

        public int getCurrentDayOfMonth() {
            return currentDayOfMonth;
        }

        /**
         * Each call returns a new Calendar set to the current time.
         */
        public Calendar getCurrentDate() {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            return cal;
        }

        /**
         * Stores a day of month, not a full date; the constructor passes today's day of month.
         */
        private void setCurrentDate(int currentDayOfMonth) {
            this.currentDayOfMonth = currentDayOfMonth;
        }

        public void setCurrentWeekDay(int currentWeekDay) {
            this.currentWeekDay = currentWeekDay;
        }

        public int getCurrentWeekDay() {
            return currentWeekDay;
        }

        private void setSelectedCircleButton(CircleButtonView circleButtonView) {
            selectedCircleButton = circleButtonView;
        }

        /**
         * Null until the first ACTION_DOWN on a cell of this adapter.
         */
        public CircleButtonView getSelectedCircleButton() {
            return selectedCircleButton;
        }

        // Long press on a day opens the comment editor for that day
        private Runnable longClickRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only in edit mode, where a long press opens the comment editor for the
                // pressed day. Hiding the scroll view here also makes the following ACTION_UP skip
                // the tap toggle.
                if (clickableCalendar) {
                    int pos = (Integer) getSelectedCircleButton().getTag();
                    Day day = getItem(pos);
                    ScrowViewWholeCalendar.setVisibility(View.GONE);
                    linearMessageText.setVisibility(View.VISIBLE);
                    linearSecond.setVisibility(View.GONE);
                    textViewFirst.setVisibility(View.VISIBLE);
                    updateCalendar.setVisibility(View.GONE);
                    // The editor title is month/day/year built from the Day's fields.
                    mtextViewCommentMsg.setText(day.getMonth() + "/" + day.getDay() + "/" + day.getYearInt());
                    messageSendEditText.requestFocus();
                    // Pre-fills the box with the day's current note so it can be edited; the send
                    // button writes the text back to the same Day.
                    messageSendEditText.setText(day.getMessage());
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open for the box; the send button hides it again.
                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }


            }
        };

        /**
         * Handles taps and long presses on a cell. ACTION_DOWN selects the cell and schedules the
         * long press one second later; CANCEL, OUTSIDE and UP remove it. Releasing within one
         * second is therefore a tap, and holding longer opens the editor.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CircleButtonView child = ((CircleButtonView) v);
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Remembers the cell so the long-press runnable and the send button know which
                    // day to use, then starts the press feedback and scale-in animation.
                    setSelectedCircleButton(child);
                    child.setPressed(true);
                    child.postInvalidate();
                    child.scaleIN();
                    // 1000 ms hold time, posted on the cell's own message queue; removeCallbacks
                    // with the same runnable cancels it.
                    child.postDelayed(longClickRunnable, 1000);
                    break;
                // A cancelled touch or one reported outside drops the pressed state and the
                // pending long press.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    v.setPressed(false);
                    child.removeCallbacks(longClickRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    child.removeCallbacks(longClickRunnable);
                    Calendar cal;
                    // A release counts only while the grid is shown; once a long press has opened
                    // the editor, the release does nothing here.
                    if (ScrowViewWholeCalendar.getVisibility() != View.GONE) {
                        Day prevDay = null, nextDay = null;
                        int pos = (Integer) v.getTag();
                        Day day = getItem(pos);
                        // Outside edit mode, a day with a note shows it in a dialog titled with
                        // the day's Date as MM/dd/yyyy. Any other day gets a toast asking the user
                        // to enter edit mode.
                        if (day.isHasMessage() && !clickableCalendar) {
                            showDialog(DateFormat.format("MM/dd/yyyy", day.getDate()).toString(), day.getMessage());
                        } else {
                            if (!clickableCalendar) {
                                Toast toast = Toast.makeText(getActivity(), "Please press the Edit No Contact Calendar button to make changes to your calendar or add comments", Toast.LENGTH_SHORT);
                                TextView messageView = (TextView) toast.getView().findViewById(android.R.id.message);
                                // Centres the toast text when the toast's view contains the
                                // standard message text view.
                                if (messageView != null) messageView.setGravity(Gravity.CENTER);
                                toast.show();
                            } else {
                                // Neighbours by list index, as in printMonth; either can be null
                                // at the ends of the list.
                                if (pos >= 1) {
                                    prevDay = getItem(pos - 1);
                                }
                                if (pos < getCount() - 1) {
                                    nextDay = getItem(pos + 1);
                                }
                                /* Set clicked day type*/
                                if (day.isContacted() && !day.isExContacted()) {
                                    // The four branches form a three-step cycle on the contacted
                                    // and ex-contacted flags. Contacted becomes ex-contacted, any
                                    // ex-contacted state becomes neither, and neither becomes
                                    // contacted. A day with neither flag then draws green if it is
                                    // marked not contacted.
                                    day.setContacted(false);
                                    day.setExContacted(true);
                                } else if (day.isContacted() && day.isExContacted()) {
                                    day.setExContacted(false);
                                    day.setContacted(false);
                                } else if (!day.isContacted() && day.isExContacted()) {
                                    day.setExContacted(false);
                                    day.setContacted(false);
                                } else if (!day.isContacted() && !day.isExContacted()) {
                                    day.setExContacted(false);
                                    day.setContacted(true);
                                }

                                // Joins around the tapped day are recomputed from its first, last
                                // or middle position and from the colour tests isRed, isGreen and
                                // isBlue on it and its neighbours. First days look only at the
                                // next day, and last days only at the previous day.
                                if (day.isFirst() && nextDay != null && day.isRed()) {
                                    // When the tapped day is dated at or after the stored
                                    // last-contact time, PreferencesManager is asked to recompute
                                    // that time, which is then reloaded and stored again to keep
                                    // this field in step.
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // For a first day with isRed(), the next day keeps only its
                                    // right side whatever its colour, so the tapped first day ends
                                    // unjoined.
                                    if (nextDay.isGreen()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    } else if (nextDay.isRed()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    } else if (nextDay.isBlue()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    }
                                } else if (day.isFirst() && nextDay != null && day.isGreen()) {
                                    // For a day with isGreen(), the tap makes it contacted. If it
                                    // is at or after the stored last-contact time, its date
                                    // becomes the new last-contact time and is stored.
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        getContactYourEx = day.getDate().getTime();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // A first day with isGreen() joins only a red next day.
                                    if (nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if ((nextDay.isShowBoth() || nextDay.isShowRight())) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);

                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                    } else if (nextDay.isGreen()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    } else if (nextDay.isBlue()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    }
                                } else if (day.isFirst() && nextDay != null && day.isBlue()) {
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // A first day with isBlue() joins a red or a green next day; a
                                    // blue next day is left unjoined.
                                    if (nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if ((nextDay.isShowBoth() || nextDay.isShowRight())) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                    } else if (nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if ((nextDay.isShowBoth() || nextDay.isShowRight())) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.setShowLeft(true);
                                        }
                                    } else if (nextDay.isBlue()) {
                                        day.Clear();
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                        }
                                    }
                                } else if (day.isLast() && prevDay != null && day.isRed()) {
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // Mirror for a last day with isRed(): only a green previous
                                    // day is joined, and it takes both sides if it already had a
                                    // left side.
                                    if (prevDay.isGreen()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isRed()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    } else if (prevDay.isBlue()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    }
                                } else if (day.isLast() && prevDay != null && day.isGreen()) {
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        getContactYourEx = day.getDate().getTime();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // A last day with isGreen() joins only a red previous day.
                                    if (prevDay.isRed()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isGreen()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    } else if (prevDay.isBlue()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    }
                                } else if (day.isLast() && prevDay != null && day.isBlue()) {
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    // A last day with isBlue() also joins only a red previous day.
                                    if (prevDay.isRed()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isGreen()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    } else if (prevDay.isBlue()) {
                                        day.Clear();
                                        if ((prevDay.isShowBoth() || prevDay.isShowLeft())) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                        }
                                    }
                                } else if (nextDay != null && prevDay != null && day.isRed()) {
                                    // Middle days: the tapped day is joined on both sides when
                                    // both neighbours have the colour that follows its own in the
                                    // red, blue, green cycle. It is joined toward one side when
                                    // only that neighbour has it. Here, with isRed() on the day,
                                    // two blue neighbours give joins on both sides, while two
                                    // green or two red neighbours leave it unjoined.
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    if (nextDay.isGreen() && (prevDay.isGreen())) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (nextDay.isRed() && prevDay.isRed()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                            notifyDataSetChanged();
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (nextDay.isBlue() && (prevDay.isBlue())) {
                                        day.Clear();
                                        day.setShowBoth(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(false);
                                        }

                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }

                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(false);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(false);
                                        }
                                    } else if (prevDay.isBlue() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isBlue() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    }
                                } else if (nextDay != null && prevDay != null && day.isGreen()) {
                                    // With isGreen() on the day, red neighbours are the matching
                                    // ones: two red give both sides, one red neighbour gives a
                                    // join toward it, and none gives no join.
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        getContactYourEx = day.getDate().getTime();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }
                                    if (nextDay.isRed() && (prevDay.isRed())) {
                                        day.Clear();
                                        day.setShowBoth(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (nextDay.isGreen() && prevDay.isGreen()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (nextDay.isBlue() && (prevDay.isBlue())) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isBlue() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(false);
                                        }
                                    } else if (prevDay.isBlue() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(false);
                                        }
                                    }
                                } else if (nextDay != null && prevDay != null && day.isBlue()) {
                                    // With isBlue() on the day, green neighbours are the matching
                                    // ones, by the same rule. The stored last-contact time is
                                    // recomputed first when this day is on or after it.
                                    if (getContactYourEx <= day.getDate().getTime()) {
                                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                                        getContactYourEx = PreferencesManager.getInstance(getActivity()).getDateContact();
                                        PreferencesManager.getInstance(getActivity()).setDateContact(getContactYourEx);
                                    }

                                    if (nextDay.isGreen() && prevDay.isGreen()) {
                                        day.Clear();
                                        day.setShowBoth(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (nextDay.isRed() && (prevDay.isRed())) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                            notifyDataSetChanged();
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (nextDay.isBlue() && (prevDay.isBlue())) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                            notifyDataSetChanged();
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isRed() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }

                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isGreen() && nextDay.isBlue()) {
                                        day.Clear();
                                        day.setShowLeft(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowRight(true);
                                        }
                                    } else if (prevDay.isBlue() && nextDay.isGreen()) {
                                        day.Clear();
                                        day.setShowRight(true);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowLeft(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(true);
                                        }
                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }

                                    } else if (prevDay.isBlue() && nextDay.isRed()) {
                                        day.Clear();
                                        day.setShowBoth(false);
                                        if (nextDay.isShowBoth() || nextDay.isShowRight()) {
                                            nextDay.Clear();
                                            nextDay.setShowRight(true);
                                        } else {
                                            nextDay.Clear();
                                            nextDay.setShowBoth(false);
                                        }

                                        if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                            prevDay.Clear();
                                            prevDay.setShowLeft(true);
                                        } else {
                                            prevDay.Clear();
                                            prevDay.setShowBoth(false);
                                        }

                                    }
                                }
                                // Tapping today clears its joins. It is rejoined to the previous
                                // day only when that day is green or the break-up day and their
                                // colours pair as in the middle-day rule: green with blue, red
                                // with green, blue with red. In the other case the previous day
                                // keeps just its left side, so no join reaches today.
                                if (day != null && day.isToday()) {
                                    day.Clear();
                                    if ((prevDay != null) && (prevDay.isNotContacted() || prevDay.isDayYouBrokeUp())) {
                                        if ((prevDay.isGreen() && day.isBlue()) || (prevDay.isRed() && day.isGreen()) || (prevDay.isBlue() && day.isRed())) {
                                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                                prevDay.Clear();
                                                prevDay.setShowBoth(true);
                                                day.Clear();
                                                day.setShowLeft(true);
                                            } else {
                                                prevDay.Clear();
                                                prevDay.setShowRight(true);
                                                day.Clear();
                                                day.setShowLeft(true);
                                            }
                                        } else {
                                            if (prevDay.isShowBoth() || prevDay.isShowLeft()) {
                                                prevDay.Clear();
                                                prevDay.setShowLeft(true);
                                                day.Clear();
                                            } else {
                                                prevDay.Clear();
                                                day.Clear();
                                            }

                                        }
                                    }
                                }
                                // The break-up day is set back to contacted after every edit tap
                                // on it, whatever the cycle chose.
                                if (day != null && day.isDayYouBrokeUp()) {
                                    day.setContacted(true);
                                }
                                cal = Calendar.getInstance();
                                // Records the edit: the label becomes Last Updated: followed by
                                // today's date as MM/dd/yyyy. It is shown at once and stored, so
                                // onCreateView loads it next time.
                                lastUpdatedTextString = "Last Updated: " + DateFormat.format("MM", cal.getTime()) + "/"
                                        + DateFormat.format("dd", cal.getTime()) + "/"
                                        + DateFormat.format("yyyy", cal.getTime());
                                lastUpdatedTextView.setText(lastUpdatedTextString);
                                PreferencesManager.getInstance(getActivity()).setLastUpdatedCalendar(lastUpdatedTextString);
                                // Reverses the scale-in animation started on ACTION_DOWN.
                                child.scaleOUT();
                                // Shows the day-month-year string that getView stored under the
                                // keyed tag.
                                String date_month_year = (String) v.getTag(R.id.calendar_day);
                                selectedDayMonthYearButton.setText("Selected: " + date_month_year);
                                Log.e("Selected date", date_month_year + ": ");
                            }
                        }
                        // Redraws the grid so the changed flags of the tapped day and its
                        // neighbours appear. It runs for every release while the grid is visible,
                        // including the dialog and toast cases.
                        notifyDataSetChanged();
                        v.setPressed(false);
                        v.postInvalidate();
                    }
                    break;
                default:
                    break;
            }
            // Returns false for every action, so this listener never reports the event as
            // consumed.
            return false;
        }

    }
}
