/*
 * Shows a no-contact tracker screen. On each resume it reads stored break-up and contact
 * timestamps from PreferencesManager, splits the days since contact into 30-day months, weeks and
 * days, and shows totals, a random quote and two bars that compare the current streak with the
 * best one. onAttach keeps the host activity, onCreateView binds the views and loads banner and
 * interstitial ads, and onResume then calls updateUi, so every view field is bound before updateUi
 * reads it. When the stored contact time is not earlier than now, updateUi rewrites the stored
 * dates and contact marks.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.Date;

import mk.g6.breakupfreedomapp.Breakupfreedom;
import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.managers.PreferencesManager;
import mk.g6.breakupfreedomapp.misc.TimeAlarmChecker;
import mk.g6.breakupfreedomapp.model.Quote;

public class TrackerFragment extends Fragment{

    /**
     * Bundle key under which newInstance stores the section number in the fragment's arguments.
     */
    private static final String ARG_SECTION_NUMBER="section_number";

    /**
     * Counts for the days since the last contact, split into 30-day months, weeks and leftover
     * days, followed by the running totals.
     */
    TextView textMonths;
    TextView textWeeks;
    TextView textDays;
    TextView textTotalBreakUp;
    TextView textTotalNoContact;
    TextView textTotalExContact;
    TextView textViewCalendar;
    /**
     * Two segments whose layout weights are set in updateUi; the first shows the current streak
     * and the second the stored maximum streak.
     */
    TextView textStreak1;
    TextView textStreak2;

    /**
     * Unit labels that updateUi switches between singular and plural to match the number shown
     * with each one.
     */
    TextView textMonthsBelow;
    TextView textWeeksBelow;
    TextView textDaysBelow;
    TextView textTotalBreakUpBelow;
    TextView textTotalNoContactBelow;
    TextView textTotalExContactBelow;

    TextView textQuoteText;
    TextView textQuoteAutor;

    /**
     * Chosen once in onCreateView, so the same quote is shown on every resume until the view is
     * created again.
     */
    Quote myQuote;
    private Tracker tracker;

    /**
     * Builds the fragment through arguments rather than a constructor, because the system keeps
     * arguments when it re-creates the fragment.
     */
    public  static TrackerFragment newInstance(int sectionNumber){
        TrackerFragment fragment=new TrackerFragment();
        Bundle args=new Bundle();
        args.putInt(ARG_SECTION_NUMBER,sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    Button viewResources;
    private AppCompatActivity mActivity;

    /**
     * Schedules a daily inexact alarm that broadcasts to TimeAlarmChecker. Only the hour is set to
     * 10, so minutes and seconds stay at the current time, and the first trigger can fall earlier
     * today than now.
     */
    public void checkDaily(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        AlarmManager am=(AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(getContext(), TimeAlarmChecker.class);
        // Request code 2 with FLAG_UPDATE_CURRENT makes repeated calls reuse the same pending
        // broadcast and update its extras, so they do not add new ones.
        PendingIntent pi=PendingIntent.getBroadcast(getContext(),2,alarmIntent,
       PendingIntent.FLAG_UPDATE_CURRENT);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pi);
    }

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tracker, container, false);

        //Register Tracker
        tracker = ((Breakupfreedom)getActivity().getApplication()).getTracker(Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        //Set Tracker name
        tracker.setScreenName("Tracker");
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .build());
        tracker.enableAdvertisingIdCollection(true);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDE0123") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();

        // A new interstitial is built every time the view is created, and it is shown only when
        // the calendar link is tapped.
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));

        // Load ads into Interstitial Ads
        if(!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            // The guard stops a second load request while one is still pending or an ad is already
            // held.
            mInterstitialAd.loadAd(adRequest);
        }

        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        // The banner reuses the same request object as the interstitial.
        mAdView.loadAd(adRequest);

        viewResources = (Button) rootView.findViewById(R.id.view_resorces_button);

        viewResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/resources/")));
            }
        });

        // mActivity is assigned in onAttach, which runs before onCreateView, so it is already set
        // here.
        mActivity.getSupportActionBar().setTitle(mActivity.getResources().getString(R.string.title_section3));
        myQuote= PreferencesManager.getInstance(getActivity()).readRandomQuote();
        textMonths=(TextView)rootView.findViewById(R.id.textMonth);
        textWeeks=(TextView)rootView.findViewById(R.id.textWeek);
        textDays=(TextView)rootView.findViewById(R.id.textDay);
        textTotalBreakUp=(TextView)rootView.findViewById(R.id.textDays);
        textTotalNoContact=(TextView)rootView.findViewById(R.id.textDaysTwo);
        textTotalExContact=(TextView)rootView.findViewById(R.id.textDaysThree);

        textMonthsBelow=(TextView)rootView.findViewById(R.id.textMonthBelow);
        textWeeksBelow=(TextView)rootView.findViewById(R.id.textWeekBelow);
        textDaysBelow=(TextView)rootView.findViewById(R.id.textDayBelow);
        textTotalBreakUpBelow=(TextView)rootView.findViewById(R.id.textDaysBelow);
        textTotalNoContactBelow=(TextView)rootView.findViewById(R.id.textDaysTwoBelow);
        textTotalExContactBelow =(TextView)rootView.findViewById(R.id.textDaysThreeBelow);

        textViewCalendar=(TextView)rootView.findViewById(R.id.textViewCalendar);
        textViewCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad only if it has finished loading; otherwise navigation goes ahead
                // with no ad.
                showInterstitial();
                // Swaps this fragment out of the activity's container without adding to the back
                // stack.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,new CalenderFragment())
                        .commit();
            }
        });

        textQuoteText=(TextView)rootView.findViewById(R.id.textViewQuoteText);
        textStreak1=(TextView)rootView.findViewById(R.id.text_streak1);
        textStreak2=(TextView)rootView.findViewById(R.id.text_streak2);
        textQuoteAutor=(TextView)rootView.findViewById(R.id.textViewQuoteautor);
        return rootView;
    }

    public void updateUi(){

        // Both dates are stored as epoch milliseconds and compared against the current time below.
        Date dateContact=new Date(PreferencesManager.getInstance(getActivity()).getDateContact());
        Date dateBrokeUp=new Date(PreferencesManager.getInstance(getActivity()).getDateBrokeUp());

        Date now=new Date(System.currentTimeMillis());

       // Whole days since the last contact, split with fixed 30-day months. For example, 75 days
       // gives 2 months and 15 days left, which becomes 2 weeks and 1 day.
       long rest=getDateDiffString(dateContact,now);
       long month=rest/30;
        rest=rest%30;
        long weeks=rest/7;
        long days=rest%7;

        textQuoteText.setText(myQuote.getText());
        textQuoteAutor.setText(myQuote.getAutor());
        textMonths.setText(""+month);
        textWeeks.setText(""+weeks);
        textDays.setText(""+days);

        // The break-up total is shown as raw days, with no month or week split.
        textTotalBreakUp.setText(""+getDateDiffString(dateBrokeUp,now));

        PreferencesManager.getInstance(getActivity()).getAllRed();

        // The stored maximum is raised before the weights are computed, so the ratio below is at
        // most 0.5 whenever the maximum was just updated.
        if(getDateDiffString(dateContact,now)>PreferencesManager.getInstance(getActivity()).getMaxNoContact()){
            // The day count is narrowed to int for storage, so the stored maximum keeps the streak
            // length as an int.
            PreferencesManager.getInstance(getActivity()).setMaxNoContact((int) getDateDiffString(dateContact,now));
        }

        textTotalNoContact.setText(""+PreferencesManager.getInstance(getActivity()).getGreenDays());
        textTotalExContact.setText(""+PreferencesManager.getInstance(getActivity()).getBlueDays());

        // Share of the current streak in streak plus maximum. With a 10-day streak and a maximum
        // of 30, the result is 10/40 = 0.25. The long divisor makes this a float division, so 0
        // over 0 gives NaN rather than an exception.
        float devide=(float)getDateDiffString(dateContact,now)/(getDateDiffString(dateContact,now)+PreferencesManager.getInstance(getActivity()).getMaxNoContact());

        LinearLayout.LayoutParams lpText1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams lpText2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A streak of 0 with a positive maximum gives 0 and the fixed 0.1/0.9 split. If both are 0
        // the ratio is NaN, which fails every comparison here, so the else branch gives 0.5/0.5.
        if(devide > 0 && devide < 1) {
            lpText1.weight = devide;
            lpText2.weight = 1 - devide;
        }
        else if(devide == 0) {
            lpText1.weight = (float).1;
            lpText2.weight = (float).9;
        }
        else {
            lpText1.weight = (float).5;
            lpText2.weight = (float).5;
        }
        textStreak1.setLayoutParams(lpText1);
        textStreak2.setLayoutParams(lpText2);

        // Each label uses the singular form only when its count is exactly 1, and zero counts use
        // the plural.
        if(month==1)
            textMonthsBelow.setText("month");
        else
            textMonthsBelow.setText("months");

        if(weeks==1)
            textWeeksBelow.setText("week");
        else
            textWeeksBelow.setText("weeks");

        if(days==1)
            textDaysBelow.setText("day");
        else
            textDaysBelow.setText("days");
        if(getDateDiffString(dateBrokeUp,now)==1)
            textTotalBreakUpBelow.setText("day");
        else
            textTotalBreakUpBelow.setText("days");
        if(PreferencesManager.getInstance(getActivity()).getGreenDays()==1){
            textTotalNoContactBelow.setText("day");
        }
        else {
            textTotalNoContactBelow.setText("days");
        }
        // The first bar's text is the raw day count since contact, so it matches the width ratio
        // computed above.
        if(getDateDiffString(dateContact,now)==1)
            textStreak1.setText(getDateDiffString(dateContact,now) + " day");
        else
            textStreak1.setText(getDateDiffString(dateContact, now) + " days");
        if(PreferencesManager.getInstance(getActivity()).getBlueDays()==1)
            textTotalExContactBelow.setText("day");
        else
            textTotalExContactBelow.setText("days");

        if(PreferencesManager.getInstance(getActivity()).getMaxNoContact() == 1)
            textStreak2.setText(PreferencesManager.getInstance(getActivity()).getMaxNoContact() + " day");
        else
            textStreak2.setText(PreferencesManager.getInstance(getActivity()).getMaxNoContact() + " days");

        // Reset the tracker once the stored contact date has been reached

        if(PreferencesManager.getInstance(getActivity()).getDateContact() >= System.currentTimeMillis()){

            // Runs when the stored contact time is now or later. It first unmarks the day of the
            // old contact date, then records the break-up and the contact as happening now and
            // marks today as contacted.
            Calendar calendarOldContact=Calendar.getInstance();
            calendarOldContact.setTime(new Date(PreferencesManager.getInstance(getActivity()).getDateContact()));
            int oldContactDay=calendarOldContact.get(Calendar.DAY_OF_MONTH);
            int oldContactMonth=calendarOldContact.get(Calendar.MONTH);
            int oldContactYear=calendarOldContact.get(Calendar.YEAR);

            // Calendar.MONTH counts from zero, so 1 is added. The day, month and year are joined
            // with double slashes, which is the key format passed to setContacted.
            PreferencesManager.getInstance(getActivity()).setContacted(oldContactDay+"//"
                    +(oldContactMonth+1)+"//"+oldContactYear,false);

            PreferencesManager.getInstance(getActivity()).setDateBrokeUp(System.currentTimeMillis());
            PreferencesManager.getInstance(getActivity()).setAllGreenResetTracker();

            PreferencesManager.getInstance(getActivity()).getAllRed();

            // The contact date is overwritten only after the old date has been read and unmarked
            // above, because that step needs the previous value.
            PreferencesManager.getInstance(getActivity()).setDateContact(System.currentTimeMillis());

            Calendar calendarContact=Calendar.getInstance();
            calendarContact.setTime(new Date(System.currentTimeMillis()));
            int contactDay=calendarContact.get(Calendar.DAY_OF_MONTH);
            int contactMonth=calendarContact.get(Calendar.MONTH);
            int contactYear=calendarContact.get(Calendar.YEAR);

            PreferencesManager.getInstance(getActivity()).setContacted(contactDay+"//"
                    +(contactMonth+1)+"//"+contactYear,true);

            PreferencesManager.getInstance(getActivity()).findMyExLastContactDate();
            PreferencesManager.getInstance(getActivity()).checkDaily();

        }
    }

    private void showInterstitial() {
        // The null check covers a call made before onCreateView has created the ad.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /** Called when the fragment is paused */
    @Override
    public void onPause() {
        // The banner is paused before the superclass handles the pause, and it is resumed after
        // super in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when the fragment is resumed */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Refreshes all counts on every resume, so the numbers track the current time and any
        // preference changes made elsewhere.
        updateUi();
    }

    /** Called before the fragment is destroyed */
    @Override
    public void onDestroy() {
        // Releases the banner's resources before the fragment is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        mActivity = (AppCompatActivity) context;
        super.onAttach(context);
    }


    // Absolute difference between the two dates in whole days
    public long getDateDiffString(Date dateOne, Date dateTwo) {
        long timeOne = dateOne.getTime();
        long timeTwo = dateTwo.getTime();
        // 86,400,000 ms per day, which fits in an int, so the multiplication does not overflow
        // before it is widened to long.
        long oneDay = 1000 * 60 * 60 * 24;
        // Integer division truncates toward zero, so a 36-hour gap counts as 1 day, and a gap of
        // 36 hours in the opposite direction gives -1 before the sign flip below.
        long delta = (timeTwo - timeOne) / oneDay;

        // A zero delta also passes this test, and negating it leaves 0.
        if (delta <= 0)
        {
            delta = delta * -1;
        }

        return delta;
    }

}
