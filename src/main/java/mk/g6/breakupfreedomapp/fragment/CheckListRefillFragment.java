/*
 * Shows a checklist of eleven tasks where each tap moves a task one step through three stored
 * states, 0 (red), 1 (yellow) and 2 (green), and three filter boxes hide the tasks that are not in
 * the chosen state. onCreateView binds the views, loads an ad, greys the text and wires every
 * listener through setOnClick. onResume then reloads each task's state from the app's preferences
 * and draws its colour through idChecked. Each task listener advances its count with checked,
 * writes it under that task's key and clears the filters. Filtering runs the colorCheck methods to
 * hide or show each task box, then tableVisible makes five info tables follow their task box.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mk.g6.breakupfreedomapp.Breakupfreedom;
import mk.g6.breakupfreedomapp.R;

public class CheckListRefillFragment extends Fragment {

    /**
     * Key under which newInstance stores the section number in the fragment's arguments.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Root layout of the inflated view; the back button also uses it as the container that the
     * next fragment replaces.
     */
    private RelativeLayout fragment_checklist_refill;
    private AdView mAdView;
    private Button btnGoBackToCheck3;

    /**
     * The first three boxes are filters (in progress, done, not started); the other eleven are the
     * tasks whose state is stored.
     */
    private CheckBox chkInProgess, chkDone, chkNotStarted, chkNewSheets, chkNewTowels, chkTakeDownPics,
            chkGetRidOfGifts, chkClearFridge, chkGoodHouseCleaning, chkReArrange, chkPerformSageClearing, chkCelebrateNewSpace,
            chkClosetCleanOut, chkShop;

    /**
     * Extra content shown under five of the tasks; tableVisible hides each table whenever its task
     * box is GONE.
     */
    private TableLayout tableTakeDownPics, tableGetRidOfGifts, tablePerformSageClearing, tableClosetCleanOut, tableShop;

    /**
     * Only coloured grey in onCreateView, through the textViews array.
     */
    private TextView tilda, tilda2, tilda3, tilda4, tilda5, tilda6, tilda7,
            tilda8, tilda9, tilda10, tilda11, tilda12;

    private TextView txtNeverLiked, txtLearnAboutSmudging, txtStitchFix, txtPerfectStylist;
    private String neverLikedHTML, learnAboutSmudgingHTML, stitchFixHTML, perfectStylistHTML;

    /**
     * Preference keys, one per task, each holding that task's state as 0, 1 or 2.
     */
    private static final String CHECK_NEW_SHEETS_ID = "checkNewSheetsId";
    private static final String CHECK_NEW_TOWELS_ID = "checkNewTowelsId";
    private static final String CHECK_TAKE_DOWN_PICS_ID = "checkTakeDownPicsId";
    private static final String CHECK_GET_RID_OF_GIFTS_ID = "checkGetRidOfGiftsId";
    private static final String CHECK_CLEAR_FRIDGE_ID = "checkClearFridgeId";
    private static final String CHECK_GOOD_HOUSE_CLEANING_ID = "checkGoodHouseCleaningId";
    private static final String CHECK_RE_ARRANGE_ID = "checkReArrangeId";
    private static final String CHECK_PERFORM_SAGE_CLEARING_ID = "checkPerformSageClearingId";
    private static final String CHECK_CELEBRATE_NEW_SPACE_ID = "checkCelebrateNewSpaceId";
    private static final String CHECK_CLOSET_CLEAN_OUT_ID = "checkClosetCleanOutId";
    private static final String CHECK_SHOP_ID = "checkShopId";
    private static final String CHECK_RESULT_CODE_ID = "checkResultCodeId";

    /**
     * Values read from preferences in onResume; each is copied straight into the matching count
     * field, which is the one the listeners use afterwards.
     */
    private int newSheets, newTowels, takeDownPics, getRidOfGifts, clearFridge, goodHouseCleaning,
            reArrange, performSageClearing, celebrateNewSpace, closetCleanOut;

    /**
     * Live state of each task, always 0, 1 or 2 once set by checked or onResume; checked advances
     * it, and the colorCheck methods read it to decide visibility. The shop task's pair is
     * declared separately as shop and countShop.
     */
    private int countNewSheets, countNewTowels, countTakeDownPics, countGetRidOfGifts, countClearFridge, countGoodHouseCleaning,
            countReArrange, countPerformSageClearing, countCelebrateNewSpace, countClosetCleanOut;

    private TextView txtTakeDownPics, txtNotReady, txtPositiveWay, txtOnlineMarket,
            txtPurchaseSage, txtSharedCloset, txtWardrobe, txtFindStylist;

    /**
     * Sizes match the assignments in onCreateView exactly (20, 14, 4); a slot left unfilled would
     * stay null and throw a NullPointerException in the colouring loop.
     */
    private TextView[] textViews = new TextView[20];
    private CheckBox[] checkBoxes = new CheckBox[14];
    private TextView[] textViewsHTML = new TextView[4];


    /**
     * One editor is shared by every task listener, and each listener calls apply right after its
     * put, so each tap is written on its own.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Same roles as the task pairs above, for chkShop.
     */
    private int shop = 0;
    private int countShop = 0;
    private int code=0;
    private Tracker tracker;

    /**
     * Creates the fragment with the section number in its arguments; the framework keeps the
     * arguments across recreation, unlike constructor fields.
     */
    public static CheckListRefillFragment newInstance(int sectionNumber) {
        CheckListRefillFragment fragment = new CheckListRefillFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the view in a fixed order: analytics, ad, view lookups, preferences, listeners, link
     * texts, then grey colouring. setOnClick must come after every lookup because it dereferences
     * the buttons and boxes it wires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checklist_refill, container, false);

        // The application object is cast to Breakupfreedom to reach the shared tracker; a screen
        // view hit is sent each time this view is created, so returning through the back stack
        // counts again.
        tracker = ((Breakupfreedom)getActivity().getApplication()).getTracker(Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        tracker.setScreenName("Essential Breakup Checklist");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableAdvertisingIdCollection(true);

        // The ad request names one test device; the ad view is released in onDestroy.
        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();
        mAdView.loadAd(adRequest);

        fragment_checklist_refill = (RelativeLayout) rootView.findViewById(R.id.fragment_checklist_refill);
        fragment_checklist_refill.setVisibility(View.VISIBLE);
        btnGoBackToCheck3 = (Button) rootView.findViewById(R.id.btnGoBackToChecklist3);

        /* TextViews */

        tilda = (TextView) rootView.findViewById(R.id.tilda);
        tilda2 = (TextView) rootView.findViewById(R.id.tilda2);
        tilda3 = (TextView) rootView.findViewById(R.id.tilda3);
        tilda4 = (TextView) rootView.findViewById(R.id.tilda4);
        tilda5 = (TextView) rootView.findViewById(R.id.tilda5);
        tilda6 = (TextView) rootView.findViewById(R.id.tilda6);
        tilda7 = (TextView) rootView.findViewById(R.id.tilda7);
        tilda8 = (TextView) rootView.findViewById(R.id.tilda8);
        tilda9 = (TextView) rootView.findViewById(R.id.tilda9);
        tilda10 = (TextView) rootView.findViewById(R.id.tilda10);
        tilda11 = (TextView) rootView.findViewById(R.id.tilda11);
        tilda12 = (TextView) rootView.findViewById(R.id.tilda12);

        txtTakeDownPics = (TextView) rootView.findViewById(R.id.txtTakeDownPics);
        txtNotReady = (TextView) rootView.findViewById(R.id.txtNotReady);
        txtPositiveWay = (TextView) rootView.findViewById(R.id.txtPositiveWay);
        txtOnlineMarket = (TextView) rootView.findViewById(R.id.txtOnlineMarket);
        txtPurchaseSage = (TextView) rootView.findViewById(R.id.txtPurchaseSage);
        txtSharedCloset = (TextView) rootView.findViewById(R.id.txtSharedCloset);
        txtWardrobe = (TextView) rootView.findViewById(R.id.txtWardrobe);
        txtFindStylist = (TextView) rootView.findViewById(R.id.txtFindStylist);

        // Indices 0–11 hold the tilda views and 12–19 the explanatory texts; only the loop below
        // reads the array.
        textViews[0] = tilda;
        textViews[1] = tilda2;
        textViews[2] = tilda3;
        textViews[3] = tilda4;
        textViews[4] = tilda5;
        textViews[5] = tilda6;
        textViews[6] = tilda7;
        textViews[7] = tilda8;
        textViews[8] = tilda9;
        textViews[9] = tilda10;
        textViews[10] = tilda11;
        textViews[11] = tilda12;
        textViews[12] = txtTakeDownPics;
        textViews[13] = txtNotReady;
        textViews[14] = txtPositiveWay;
        textViews[15] = txtOnlineMarket;
        textViews[16] = txtPurchaseSage;
        textViews[17] = txtSharedCloset;
        textViews[18] = txtWardrobe;
        textViews[19] = txtFindStylist;


        /* Checkboxes */

        chkInProgess = (CheckBox) rootView.findViewById(R.id.chkInProgess3);
        chkDone = (CheckBox) rootView.findViewById(R.id.chkDone3);
        chkNotStarted = (CheckBox) rootView.findViewById(R.id.chkNotStarted3);
        chkNewSheets = (CheckBox) rootView.findViewById(R.id.chkNewSheets);
        chkNewTowels = (CheckBox) rootView.findViewById(R.id.chkNewTowels);
        chkTakeDownPics = (CheckBox) rootView.findViewById(R.id.chkTakeDownPics);
        chkGetRidOfGifts = (CheckBox) rootView.findViewById(R.id.chkGetRidOfGifts);
        chkClearFridge = (CheckBox) rootView.findViewById(R.id.chkClearFridge);
        chkGoodHouseCleaning = (CheckBox) rootView.findViewById(R.id.chkGoodHouseCleaning);
        chkReArrange = (CheckBox) rootView.findViewById(R.id.chkReArrange);
        chkPerformSageClearing = (CheckBox) rootView.findViewById(R.id.chkPerformSageClearing);
        chkCelebrateNewSpace = (CheckBox) rootView.findViewById(R.id.chkCelebrateNewSpace);
        chkClosetCleanOut = (CheckBox) rootView.findViewById(R.id.chkClosetCleanOut);
        chkShop = (CheckBox) rootView.findViewById(R.id.chkShop);

        // Filters sit at indices 0–2 and tasks at 3–13; the loop after this relies on every slot
        // being non-null.
        checkBoxes[0] = chkInProgess;
        checkBoxes[1] = chkDone;
        checkBoxes[2] = chkNotStarted;
        checkBoxes[3] = chkNewSheets;
        checkBoxes[4] = chkNewTowels;
        checkBoxes[5] = chkTakeDownPics;
        checkBoxes[6] = chkGetRidOfGifts;
        checkBoxes[7] = chkClearFridge;
        checkBoxes[8] = chkGoodHouseCleaning;
        checkBoxes[9] = chkReArrange;
        checkBoxes[10] = chkPerformSageClearing;
        checkBoxes[11] = chkCelebrateNewSpace;
        checkBoxes[12] = chkClosetCleanOut;
        checkBoxes[13] = chkShop;
        // The boxes save no view state: restoring a ticked box would fire its listener and advance
        // the item's stored state. onResume restores each item from preferences instead.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setSaveEnabled(false);
        }


        /* Tables */

        tableTakeDownPics = (TableLayout) rootView.findViewById(R.id.tableTakeDownPics);
        tableGetRidOfGifts = (TableLayout) rootView.findViewById(R.id.tableGetRidOfGifts);
        tablePerformSageClearing = (TableLayout) rootView.findViewById(R.id.tablePerformSageClearing);
        tableClosetCleanOut = (TableLayout) rootView.findViewById(R.id.tableClosetCleanOut);
        tableShop = (TableLayout) rootView.findViewById(R.id.tableShop);

        /* Initialize SharedPreferences */

        mSharedPreferences = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

        // Filters start unchecked; the listeners are not attached yet, so these calls change state
        // without running any filter logic.
        chkInProgess.setChecked(false);
        chkNotStarted.setChecked(false);
        chkDone.setChecked(false);

        setOnClick();

        // Each link text is parsed with Html.fromHtml so the anchor markup becomes clickable
        // spans, and LinkMovementMethod is what lets a tap on a span open the link instead of
        // doing nothing.
        txtNeverLiked = (TextView) rootView.findViewById(R.id.txtNeverLiked);
        neverLikedHTML = "<a href=\"https://www.neverlikeditanyway.com/\">Never Liked It Anyway</a>";
        txtNeverLiked.setText(Html.fromHtml(neverLikedHTML));
        txtNeverLiked.setMovementMethod(LinkMovementMethod.getInstance());

        txtLearnAboutSmudging = (TextView) rootView.findViewById(R.id.txtLearnAboutSmudging);
        learnAboutSmudgingHTML = "Learn about smudging and tools <a href=\"https://www.sageandwisdom.net/what-is-smudging.html\">here</a> and <a href=\"http://www.sageandsmudge.com/smudgeahouse.htm#.WSSgb4nyuCR\">here</a> and <a href=\"http://www.psychiclessons.com/burning-sage-after-a-breakup/\">here</a>.";
        txtLearnAboutSmudging.setText(Html.fromHtml(learnAboutSmudgingHTML));
        txtLearnAboutSmudging.setMovementMethod(LinkMovementMethod.getInstance());

        txtStitchFix = (TextView) rootView.findViewById(R.id.txtStitchfix);
        stitchFixHTML = "<a href=\"http://www.kqzyfj.com/click-7673516-11813643\">StitchFix</a>";
        txtStitchFix.setText(Html.fromHtml(stitchFixHTML));
        txtStitchFix.setMovementMethod(LinkMovementMethod.getInstance());

        txtPerfectStylist = (TextView) rootView.findViewById(R.id.txtPerfectStylist);
        perfectStylistHTML = "<a href=\"https://stylist-partner.example/\">My Private Stylist</a>";
        txtPerfectStylist.setText(Html.fromHtml(perfectStylistHTML));
        txtPerfectStylist.setMovementMethod(LinkMovementMethod.getInstance());

        // Collected so the loop below can colour and show the four link texts together.
        textViewsHTML[0] = txtNeverLiked;
        textViewsHTML[1] = txtLearnAboutSmudging;
        textViewsHTML[2] = txtStitchFix;
        textViewsHTML[3] = txtPerfectStylist;


        // The nested loops reach every element of each array, so afterwards all twenty texts, all
        // fourteen boxes and all four link texts are grey and each link text is visible; the
        // result is the same as three separate loops.
        for (int i = 0; i < textViews.length; i++) {
            for (int j = 0; j < checkBoxes.length; j++) {
                for (int k = 0; k < textViewsHTML.length; k++) {
                    textViews[i].setTextColor(Color.GRAY);
                    checkBoxes[j].setTextColor(Color.GRAY);
                    textViewsHTML[k].setVisibility(View.VISIBLE);
                    textViewsHTML[k].setTextColor(Color.GRAY);
                }
            }
        }

        return rootView;
    }

    /**
     * Wires the back button, the three filters and the eleven task boxes; the filter and task
     * listeners call into each other through setChecked, as traced below.
     */
    public void setOnClick() {
        // Swaps this screen for the checklist main fragment inside the root layout and adds the
        // swap to the back stack, so Back returns here.
        btnGoBackToCheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_checklist_refill, new CheckListScreenMainFragment())
                        .addToBackStack(null)
                        .commit();
            }
        });

        // With In progress ticked, each task box stays visible only if its count is 1, e.g. counts
        // 1 for sheets and 0 for towels show sheets and hide towels; the colorCheck helpers return
        // the count unchanged, so the assignments keep it.
        chkInProgess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (chkInProgess.isChecked()) {
                    countNewSheets = colorCheckYellow(chkNewSheets, countNewSheets);
                    countNewTowels = colorCheckYellow(chkNewTowels, countNewTowels);
                    countTakeDownPics = colorCheckYellow(chkTakeDownPics, countTakeDownPics);
                    countGetRidOfGifts = colorCheckYellow(chkGetRidOfGifts, countGetRidOfGifts);
                    countClearFridge = colorCheckYellow(chkClearFridge, countClearFridge);
                    countGoodHouseCleaning = colorCheckYellow(chkGoodHouseCleaning, countGoodHouseCleaning);
                    countReArrange = colorCheckYellow(chkReArrange, countReArrange);
                    countPerformSageClearing = colorCheckYellow(chkPerformSageClearing, countPerformSageClearing);
                    countCelebrateNewSpace = colorCheckYellow(chkCelebrateNewSpace, countCelebrateNewSpace);
                    countClosetCleanOut = colorCheckYellow(chkClosetCleanOut, countClosetCleanOut);
                    countShop = colorCheckYellow(chkShop, countShop);
                    // Runs after the boxes' visibility is final because tableVisible reads that
                    // visibility.
                    tableVisible();

                } else if (!chkInProgess.isChecked()) {
                    chkNotStarted.setChecked(false);
                    chkDone.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });

        // Same pattern as In progress, but keeps only tasks with count 0.
        chkNotStarted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (chkNotStarted.isChecked()) {
                    countNewSheets = colorCheckRed(chkNewSheets, countNewSheets);
                    countNewTowels = colorCheckRed(chkNewTowels, countNewTowels);
                    countTakeDownPics = colorCheckRed(chkTakeDownPics, countTakeDownPics);
                    countGetRidOfGifts = colorCheckRed(chkGetRidOfGifts, countGetRidOfGifts);
                    countClearFridge = colorCheckRed(chkClearFridge, countClearFridge);
                    countGoodHouseCleaning = colorCheckRed(chkGoodHouseCleaning, countGoodHouseCleaning);
                    countReArrange = colorCheckRed(chkReArrange, countReArrange);
                    countPerformSageClearing = colorCheckRed(chkPerformSageClearing, countPerformSageClearing);
                    countCelebrateNewSpace = colorCheckRed(chkCelebrateNewSpace, countCelebrateNewSpace);
                    countClosetCleanOut = colorCheckRed(chkClosetCleanOut, countClosetCleanOut);
                    countShop = colorCheckRed(chkShop, countShop);
                    tableVisible();

                } else if (!chkNotStarted.isChecked()) {
                    chkInProgess.setChecked(false);
                    chkDone.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });

        // Same pattern again, keeping only tasks with count 2.
        chkDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (chkDone.isChecked()) {
                    countNewSheets = colorCheckGreen(chkNewSheets, countNewSheets);
                    countNewTowels = colorCheckGreen(chkNewTowels, countNewTowels);
                    countTakeDownPics = colorCheckGreen(chkTakeDownPics, countTakeDownPics);
                    countGetRidOfGifts = colorCheckGreen(chkGetRidOfGifts, countGetRidOfGifts);
                    countClearFridge = colorCheckGreen(chkClearFridge, countClearFridge);
                    countGoodHouseCleaning = colorCheckGreen(chkGoodHouseCleaning, countGoodHouseCleaning);
                    countReArrange = colorCheckGreen(chkReArrange, countReArrange);
                    countPerformSageClearing = colorCheckGreen(chkPerformSageClearing, countPerformSageClearing);
                    countCelebrateNewSpace = colorCheckGreen(chkCelebrateNewSpace, countCelebrateNewSpace);
                    countClosetCleanOut = colorCheckGreen(chkClosetCleanOut, countClosetCleanOut);
                    countShop = colorCheckGreen(chkShop, countShop);
                    tableVisible();

                } else if (!chkDone.isChecked()) {
                    chkInProgess.setChecked(false);
                    chkNotStarted.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });
        // Each of the eleven task listeners does the same three steps: advance the count, store it
        // under the task's key, then clear the filters.
        chkNewSheets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // checked receives the field's current value and returns the advanced one; see
                // checked for why one tap moves exactly one step even though it re-enters this
                // listener.
                countNewSheets = checked(chkNewSheets, countNewSheets);
                editor.putInt(CHECK_NEW_SHEETS_ID, countNewSheets);
                editor.apply();


                // If a filter was ticked, unticking it runs that filter's else branch, which shows
                // every task again; otherwise the task just tapped could stay visible or hidden by
                // a filter that no longer matches its new state.
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        chkNewTowels.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countNewTowels = checked(chkNewTowels, countNewTowels);
                editor.putInt(CHECK_NEW_TOWELS_ID, countNewTowels);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkTakeDownPics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countTakeDownPics = checked(chkTakeDownPics, countTakeDownPics);
                editor.putInt(CHECK_TAKE_DOWN_PICS_ID, countTakeDownPics);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkGetRidOfGifts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countGetRidOfGifts = checked(chkGetRidOfGifts, countGetRidOfGifts);
                editor.putInt(CHECK_GET_RID_OF_GIFTS_ID, countGetRidOfGifts);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkClearFridge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countClearFridge = checked(chkClearFridge, countClearFridge);
                editor.putInt(CHECK_CLEAR_FRIDGE_ID, countClearFridge);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkGoodHouseCleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countGoodHouseCleaning = checked(chkGoodHouseCleaning, countGoodHouseCleaning);
                editor.putInt(CHECK_GOOD_HOUSE_CLEANING_ID, countGoodHouseCleaning);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkReArrange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countReArrange = checked(chkReArrange, countReArrange);
                editor.putInt(CHECK_RE_ARRANGE_ID, countReArrange);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkPerformSageClearing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countPerformSageClearing = checked(chkPerformSageClearing, countPerformSageClearing);
                editor.putInt(CHECK_PERFORM_SAGE_CLEARING_ID, countPerformSageClearing);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkCelebrateNewSpace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countCelebrateNewSpace = checked(chkCelebrateNewSpace, countCelebrateNewSpace);
                editor.putInt(CHECK_CELEBRATE_NEW_SPACE_ID, countCelebrateNewSpace);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkClosetCleanOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countClosetCleanOut = checked(chkClosetCleanOut, countClosetCleanOut);
                editor.putInt(CHECK_CLOSET_CLEAN_OUT_ID, countClosetCleanOut);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });

        chkShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                countShop = checked(chkShop, countShop);
                editor.putInt(CHECK_SHOP_ID, countShop);
                editor.apply();

                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
    }

    /**
     * Shows the box only when count is 1 and hides it with GONE otherwise, so tableVisible will
     * also hide any table tied to it; the count is returned as passed.
     */
    public int colorCheckYellow(CheckBox checkbox, int count) {
        if (count == 1) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * Shows the box only when count is 0; otherwise GONE. Returns the count as passed.
     */
    public int colorCheckRed(CheckBox checkBox, int count) {
        if (count == 0) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * Shows the box only when count is 2; otherwise GONE. Returns the count as passed.
     */
    public int colorCheckGreen(CheckBox checkBox, int count) {
        if (count == 2) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return count;
    }

    /**
     * Advances a task one state and sets its drawable: 0→1 yellow, 1→2 green, 2→0 red. The box is
     * kept ticked, so after the first tap every tap unticks it.
     */
    public int checked(CheckBox checkBox, int count) {

        // If the tap ticked the box, it is counted once here. If the tap unticked it, the else
        // branch ticks it back, and that setChecked runs the task listener again with the field
        // still holding the old count c. That inner call returns c+1 and stores it. This outer
        // call then also returns c+1 from its own local copy, so the field and preferences end one
        // step ahead, not two.
        if (checkBox.isChecked()) {
            count++;
        } else if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            count++;
        }

        if (count == 1) {
            checkBox.setButtonDrawable(R.drawable.custom_yellow_checkbox);
        }

        if (count == 2) {
            checkBox.setButtonDrawable(R.drawable.custom_green_checkbox);
        }

        // Past green the count wraps: 2 → 3 → 0 with the red drawable, so stored values stay
        // within 0–2.
        if (count > 2) {
            count = 0;
            checkBox.setButtonDrawable(R.drawable.custom_red_checkbox);
        }

        return count;

    }

    /**
     * Undoes any filter by showing all eleven task boxes; callers follow with tableVisible so the
     * tables reappear too.
     */
    public void checkboxVisible() {
        chkNewSheets.setVisibility(View.VISIBLE);
        chkNewTowels.setVisibility(View.VISIBLE);
        chkTakeDownPics.setVisibility(View.VISIBLE);
        chkGetRidOfGifts.setVisibility(View.VISIBLE);
        chkClearFridge.setVisibility(View.VISIBLE);
        chkGoodHouseCleaning.setVisibility(View.VISIBLE);
        chkReArrange.setVisibility(View.VISIBLE);
        chkPerformSageClearing.setVisibility(View.VISIBLE);
        chkCelebrateNewSpace.setVisibility(View.VISIBLE);
        chkClosetCleanOut.setVisibility(View.VISIBLE);
        chkShop.setVisibility(View.VISIBLE);
    }

    /**
     * Each of the five tables copies its task box: hidden only when the box is GONE, visible
     * otherwise, so a box set INVISIBLE would still leave its table shown.
     */
    public void tableVisible() {
        if (chkTakeDownPics.getVisibility() == View.GONE) {
            tableTakeDownPics.setVisibility(View.GONE);
        } else {
            tableTakeDownPics.setVisibility(View.VISIBLE);
        }

        if (chkGetRidOfGifts.getVisibility() == View.GONE) {
            tableGetRidOfGifts.setVisibility(View.GONE);
        } else {
            tableGetRidOfGifts.setVisibility(View.VISIBLE);
        }

        if (chkPerformSageClearing.getVisibility() == View.GONE) {
            tablePerformSageClearing.setVisibility(View.GONE);
        } else {
            tablePerformSageClearing.setVisibility(View.VISIBLE);
        }

        if (chkClosetCleanOut.getVisibility() == View.GONE) {
            tableClosetCleanOut.setVisibility(View.GONE);
        } else {
            tableClosetCleanOut.setVisibility(View.VISIBLE);
        }

        if (chkShop.getVisibility() == View.GONE) {
            tableShop.setVisibility(View.GONE);
        } else {
            tableShop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs the attach and otherwise keeps the default behaviour.
     */
    @Override
    public void onAttach(Context context) {
        Log.d("ok", "attach");
        super.onAttach(context);
    }

    /**
     * Logs the detach and otherwise keeps the default behaviour.
     */
    @Override
    public void onDetach() {
        Log.d("detached", "detach");
        super.onDetach();
    }

    /**
     * Runs after onCreateView, so preferences and views are ready. Each task reads its stored
     * state, defaulting to 0 (red) when the key is absent, then draws it and syncs the count field
     * the listeners use. Only drawables change here; no task's checked state is set, so no task
     * listener fires.
     */
    @Override
    public void onResume() {
        super.onResume();

        newSheets = mSharedPreferences.getInt(CHECK_NEW_SHEETS_ID, 0);
        newSheets = idChecked(chkNewSheets, newSheets);
        countNewSheets = newSheets;

        newTowels = mSharedPreferences.getInt(CHECK_NEW_TOWELS_ID, 0);
        newTowels = idChecked(chkNewTowels, newTowels);
        countNewTowels = newTowels;

        takeDownPics = mSharedPreferences.getInt(CHECK_TAKE_DOWN_PICS_ID, 0);
        takeDownPics = idChecked(chkTakeDownPics, takeDownPics);
        countTakeDownPics = takeDownPics;

        getRidOfGifts = mSharedPreferences.getInt(CHECK_GET_RID_OF_GIFTS_ID, 0);
        getRidOfGifts = idChecked(chkGetRidOfGifts, getRidOfGifts);
        countGetRidOfGifts = getRidOfGifts;

        clearFridge = mSharedPreferences.getInt(CHECK_CLEAR_FRIDGE_ID, 0);
        clearFridge = idChecked(chkClearFridge, clearFridge);
        countClearFridge = clearFridge;

        goodHouseCleaning = mSharedPreferences.getInt(CHECK_GOOD_HOUSE_CLEANING_ID, 0);
        goodHouseCleaning = idChecked(chkGoodHouseCleaning, goodHouseCleaning);
        countGoodHouseCleaning = goodHouseCleaning;

        reArrange = mSharedPreferences.getInt(CHECK_RE_ARRANGE_ID, 0);
        reArrange = idChecked(chkReArrange, reArrange);
        countReArrange = reArrange;

        performSageClearing = mSharedPreferences.getInt(CHECK_PERFORM_SAGE_CLEARING_ID, 0);
        performSageClearing = idChecked(chkPerformSageClearing, performSageClearing);
        countPerformSageClearing = performSageClearing;

        celebrateNewSpace = mSharedPreferences.getInt(CHECK_CELEBRATE_NEW_SPACE_ID, 0);
        celebrateNewSpace = idChecked(chkCelebrateNewSpace, celebrateNewSpace);
        countCelebrateNewSpace = celebrateNewSpace;

        closetCleanOut = mSharedPreferences.getInt(CHECK_CLOSET_CLEAN_OUT_ID, 0);
        closetCleanOut = idChecked(chkClosetCleanOut, closetCleanOut);
        countClosetCleanOut = closetCleanOut;

        // The shop task uses the separately declared shop and countShop pair but the same steps.
        shop = mSharedPreferences.getInt(CHECK_SHOP_ID, 0);
        shop = idChecked(chkShop, shop);
        countShop = shop;

        // A filter left ticked from before is cleared, and its else branch shows all tasks, so the
        // screen always resumes unfiltered.
        chkInProgess.setChecked(false);
        chkNotStarted.setChecked(false);
        chkDone.setChecked(false);

    }

    /**
     * Draws the stored state: 0 red, 1 yellow, 2 green. Any other value leaves the drawable as it
     * was; checked only produces 0–2 from counts in that range. The count is returned unchanged.
     */
    public int idChecked(CheckBox checkbox, int count) {
        if (count == 0) {
            checkbox.setButtonDrawable(R.drawable.custom_red_checkbox);
        }

        if (count == 1) {
            checkbox.setButtonDrawable(R.drawable.custom_yellow_checkbox);
        }

        if (count == 2) {
            checkbox.setButtonDrawable(R.drawable.custom_green_checkbox);
        }

        return count;
    }

    /**
     * Destroys the ad view before the fragment goes away, releasing what it holds; the null check
     * covers a fragment destroyed before onCreateView ran.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
