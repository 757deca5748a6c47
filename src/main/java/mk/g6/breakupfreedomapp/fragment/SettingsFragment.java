/*
 * Runs the settings screen, which loads stored preferences into its checkboxes, date labels,
 * number field and notification button, and writes each change straight back through
 * PreferencesManager. Navigation buttons swap this fragment out of R.id.container for other
 * fragments. The contact picker goes out through startActivityForResult and comes back in
 * onActivityResult, where the chosen phone number is put into the number field. Two date pickers
 * share the dialog field: choosing the break-up date resets the tracker and moves the contact date
 * to the same day, while the contact date is kept between the break-up date and today. initMain
 * must run before setOnClickButton, because the listeners use the views that initMain assigns.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mk.g6.breakupfreedomapp.Breakupfreedom;
import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.utils.NotificationPeriod;

/**
 * The fragment is the check-change listener for all four checkboxes, so a single onCheckedChanged
 * handles every toggle.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Taken from the application in onCreateView and used there to send one screen-view hit.
     */
    private Tracker tracker;

    /**
     * The four checkboxes are stored under the keys checkbutton1 to checkbutton4, in that order;
     * check2 also drives checkDaily.
     */
    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    CheckBox check4;

    ImageButton saveBtn;
    ImageButton noBtn;

    Button viewInstructionsBtn;
    Button myExContact;
    Button setNotifications;

    private TextView textViewCalendar;
    Button setDateYouBroke;
    Button setDateYouContact;

    TextView date1;

    TextView date2;

    /**
     * Holds the date picker built by the latest date-button click; both onDateSet listeners hide
     * it through this field rather than through a local reference.
     */
    private DatePickerDialog dialog = null;

    /**
     * Read once in initMain from the stored break-up date and afterwards only logged, so the log
     * shows the value from when the view was created, not later picks.
     */
    long datetext1;

    long datetext2;

    EditText editTextNumber;

    // For Contact content.
    private static final int PICK_CONTACT = 3;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SettingsFragment newInstance(int sectionNumber) {
        // The section number is put in the arguments bundle; nothing in this class reads it back.
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Created and loaded in onCreateView, and shown in onDestroy only if loading has finished by
     * then.
     */
    private InterstitialAd mInterstitialAd;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The cast requires the hosting application object to be a Breakupfreedom instance.
        tracker = ((Breakupfreedom) getActivity().getApplication()).getTracker(
                Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        tracker.setScreenName("Settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableAdvertisingIdCollection(true);
        // Ad requests from the listed test device get test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));

        // Guards against a second load request while the ad is loading or after it has loaded.
        if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()){
            mInterstitialAd.loadAd(adRequest);
        }
        // This title is replaced after initMain by the literal "Settings".
        getActionBar().setTitle(getString(R.string.title_section1));
        initMain(rootView);
        getActionBar().setTitle("Settings");
        // Must come after initMain: the listeners registered here use fields that initMain
        // assigns, and those fields are null before it runs.
        setOnClickButton();

        return rootView;
    }

    private ActionBar getActionBar() {
        // The host must be an AppCompatActivity, or this cast throws.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initMain(View rootView) {
        check1 = (CheckBox) rootView.findViewById(R.id.switch_quotes);
        check2 = (CheckBox) rootView.findViewById(R.id.switch_quotes1);
        check3 = (CheckBox) rootView.findViewById(R.id.switch_quotes2);
        check4 = (CheckBox) rootView.findViewById(R.id.switch_quotes3);

        saveBtn = (ImageButton) rootView.findViewById(R.id.save_btn);
        noBtn = (ImageButton) rootView.findViewById(R.id.no_btn);


        viewInstructionsBtn = (Button) rootView.findViewById(R.id.view_instructions);
        myExContact = (Button) rootView.findViewById(R.id.my_ex_contact);
        setNotifications = (Button) rootView.findViewById(R.id.set_notification_button);
        // The label shows the saved notification period, and it is updated again after a choice in
        // the notification dialog.
        setNotifications.setText(PreferencesManager.getInstance(getActivity()).getNottificationPeriodName());

        textViewCalendar=(TextView)rootView.findViewById(R.id.textViewCalendarSettings);
        textViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar replaces this fragment without being added to the back stack.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                new CalenderFragment())
                        .commit();

            }
        });

        setDateYouBroke = (Button) rootView.findViewById(R.id.button_broke_up);
        setDateYouContact = (Button) rootView.findViewById(R.id.button_set_initiated_contact);
        date1 = (TextView) rootView.findViewById(R.id.date1);
        date2 = (TextView) rootView.findViewById(R.id.date2);
        editTextNumber = (EditText) rootView.findViewById(R.id.edit_text_number);
        datetext1 = PreferencesManager.getInstance(getActivity()).getDateBrokeUp();
        datetext2 = PreferencesManager.getInstance(getActivity()).getDateContact();

        // The stored number is set before the watcher is attached, so loading it does not trigger
        // a write back.
        editTextNumber.setText(PreferencesManager.getInstance(getActivity()).getContactNumber());
        editTextNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the whole current text on every edit, so the stored number always matches
                // the field, including numbers filled in by the contact picker.
                PreferencesManager.getInstance(getActivity()).setContactNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        date1.setText(formatDate(PreferencesManager.getInstance(getActivity()).getDateBrokeUp()));
        date2.setText(formatDate(PreferencesManager.getInstance(getActivity()).getDateContact()));
        // The break-up picker stores the same timestamp for both dates, so equal values leave
        // nothing to adjust yet and the contact button starts disabled. Picking a break-up date
        // enables it again.
        if (PreferencesManager.getInstance(getActivity()).getDateBrokeUp() == (PreferencesManager.getInstance(getActivity()).getDateContact())) {
            setDateYouContact.setEnabled(false);
        }
        // States are restored before the listeners are attached, so restoring does not fire
        // onCheckedChanged or checkDaily.
        check1.setChecked(PreferencesManager.getInstance(getActivity()).isButtonChecked("checkbutton1"));
        check2.setChecked(PreferencesManager.getInstance(getActivity()).isButtonChecked("checkbutton2"));
        check3.setChecked(PreferencesManager.getInstance(getActivity()).isButtonChecked("checkbutton3"));
        check4.setChecked(PreferencesManager.getInstance(getActivity()).isButtonChecked("checkbutton4"));

        check1.setOnCheckedChangeListener(this);
        check2.setOnCheckedChangeListener(this);
        check3.setOnCheckedChangeListener(this);
        check4.setOnCheckedChangeListener(this);

    }

    private void setOnClickButton() {
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is saved once more from the final field text after navigating. The
                // watcher has already saved it on each edit.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                new TrackerFragment())
                        .commit();
                PreferencesManager.getInstance(getActivity()).setContactNumber(editTextNumber.getText().toString());
            }
        });

        // Leaves without writing anything, but edits to the number field and checkboxes were
        // already saved as they happened.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container,
                                new TrackerFragment())
                        .commit();
            }
        });

        viewInstructionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, new InsructionsFragment())
                        .commit();
            }
        });
        myExContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns a contact URI whose last path segment is the contact ID,
                // handled under PICK_CONTACT in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
        setNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setItems(R.array.notification_periods, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped row index is used directly as an index into
                                // NotificationPeriod.values(), so the order of
                                // R.array.notification_periods must match the enum's declaration
                                // order.
                                PreferencesManager.getInstance(getActivity()).setNottificationPeriodEnum(NotificationPeriod.values()[which]);
                                setNotifications.setText(PreferencesManager.getInstance(getActivity()).getNottificationPeriodName());
                            }
                        })
                        .show();
            }
        });

        setDateYouBroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // calendar seeds the picker with the stored break-up date. calendarContact starts
                // at the current moment, and set(year, month, day) keeps that time of day on the
                // chosen date.
                Calendar calendar = Calendar.getInstance();
                final Calendar calendarContact = Calendar.getInstance();

                calendar.setTimeInMillis(PreferencesManager.getInstance(getActivity()).getDateBrokeUp());
                DatePickerDialog.OnDateSetListener myOnDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Resets the tracker before the new date is stored. The second call below
                        // refreshes date2 again, but date2 is set once more at the end from the
                        // new contact date.
                        resetTracker();
                        view.updateDate(year, monthOfYear, dayOfMonth);
                        calendarContact.set(year, monthOfYear, dayOfMonth);
                        // The same timestamp is stored as the contact date a few steps later,
                        // which makes the two dates equal, the state initMain uses to disable the
                        // contact button.
                        PreferencesManager.getInstance(getActivity()).setDateBrokeUp(calendarContact.getTime().getTime());
                        Log.d("data1", formatDate(datetext1));
                        Log.d("data2", formatDate(datetext2));
                        date1.setText(formatDate(PreferencesManager.getInstance(getActivity()).getDateBrokeUp()));
                        dialog.hide();
                        resetTracker();
                        setDateYouContact.setEnabled(true);

                        PreferencesManager.getInstance(getActivity()).setDateContact(calendarContact.getTime().getTime());

                        int contactDay = calendarContact.get(Calendar.DAY_OF_MONTH);
                        int contactMonth = calendarContact.get(Calendar.MONTH);
                        int contactYear = calendarContact.get(Calendar.YEAR);
                        // Months from Calendar are zero-based, hence the +1. Day 5 of month index
                        // 2 gives "5//3//" followed by the year.
                        PreferencesManager.getInstance(getActivity()).setContacted(contactDay + "//" + (contactMonth + 1) + "//" + contactYear, true);
                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                        date2.setText( formatDate(PreferencesManager.getInstance(getActivity()).getDateContact()));

                    }

                };
                // On Lollipop and later the picker uses R.style.DialogTheme; older versions get
                // the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new DatePickerDialog(v.getContext(), R.style.DialogTheme, myOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }else {
                    dialog = new DatePickerDialog(v.getContext(), myOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
                // Limits the break-up date to today or earlier.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();

            }
        });

        setDateYouContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Calendar calendar = Calendar.getInstance();
                final Calendar calendarContact = Calendar.getInstance();

                // The contact picker opens on the stored contact date.
                calendar.setTimeInMillis(PreferencesManager.getInstance(getActivity()).getDateContact());
                DatePickerDialog.OnDateSetListener myOnDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        view.updateDate(year, monthOfYear, dayOfMonth);
                        calendarContact.set(year, monthOfYear, dayOfMonth);
                        // Only the contact date changes here; the break-up date and the tracker
                        // are left as they are.
                        PreferencesManager.getInstance(getActivity()).setDateContact(calendarContact.getTime().getTime());

                        int contactDay = calendarContact.get(Calendar.DAY_OF_MONTH);
                        int contactMonth = calendarContact.get(Calendar.MONTH);
                        int contactYear = calendarContact.get(Calendar.YEAR);
                        PreferencesManager.getInstance(getActivity()).setContacted(contactDay + "//" + (contactMonth + 1) + "//" + contactYear, true);
                        PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
                        date2.setText( formatDate(PreferencesManager.getInstance(getActivity()).getDateContact()));
                        Log.d("data1", formatDate(datetext1));
                        Log.d("data2", formatDate(datetext2));
                        dialog.hide();

                    }

                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new DatePickerDialog(v.getContext(), R.style.DialogTheme, myOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }else {
                    dialog = new DatePickerDialog(v.getContext(), myOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                }
                // With the minimum set to the break-up date and the maximum to now, a picked
                // contact date falls between the two, inclusive.
                dialog.getDatePicker().setMinDate((PreferencesManager.getInstance(getActivity()).getDateBrokeUp()));
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();

            }
        });
    }

    /**
     * Delegates the reset to PreferencesManager, then reloads date2 from the stored contact date
     * so the label shows what is stored after the reset.
     */
    public void resetTracker() {
        PreferencesManager.getInstance(getActivity()).setAllGreenResetTracker();
        PreferencesManager.getInstance(getActivity()).getAllRed();
        date2.setText( formatDate(PreferencesManager.getInstance(getActivity()).getDateContact()));
    }

    /**
     * Skips showing when the ad has not finished loading, so no ad appears in that case.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment is destroyed, for example after one of the replace transactions
        // above removes it.
        showInterstitial();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // Cancelled picks, and results for other request codes, leave the number field
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String id = contactData.getLastPathSegment();
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
                    // Looks up the phone rows for the picked contact, passing the ID as a bound
                    // selection argument for the "?" placeholder.
                    Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phones.moveToNext()) {

                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Each row overwrites the field, so for a contact with several numbers the
                        // last row returned wins. The text watcher saves the number.
                        editTextNumber.setText(number);
                    }
                    phones.close();
                }
                break;
        }


    }

    private String  formatDate(long date) {
        // The pattern gives an abbreviated month name, an unpadded day and a four-digit year, in
        // the device's default locale and time zone.
        DateFormat formatter = new SimpleDateFormat("MMM d yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        System.out.println("vleze onchecked");
        // All four states are written on any toggle, not just the changed box, so every stored key
        // matches its checkbox after each change.
        PreferencesManager.getInstance(getActivity()).setButtonState("checkbutton1", check1.isChecked());
        PreferencesManager.getInstance(getActivity()).setButtonState("checkbutton2", check2.isChecked());
        PreferencesManager.getInstance(getActivity()).setButtonState("checkbutton3", check3.isChecked());
        PreferencesManager.getInstance(getActivity()).setButtonState("checkbutton4", check4.isChecked());
        // The reference comparison means that only toggles of check2 call checkDaily, whether it
        // was checked or unchecked.
        if(buttonView==check2){
        PreferencesManager.getInstance(getActivity()).checkDaily();}

    }
}
