/*
 * Shows a checklist of eight breakup tasks in which each task box cycles through three states, 0
 * red, 1 yellow and 2 green, saved in SharedPreferences under one key per task. Tapping a task
 * advances its state through checked, saves it and clears the three filter boxes. onResume reads
 * the saved states back, repaints each box with idChecked and seeds the count fields. The
 * in-progress, done and not-started filters hide every task not in the matching state, and
 * tableVisible shows or hides the six detail tables to match. Unchecking a filter shows every task
 * again.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * onCreateView must run before setOnClick and onResume, because both dereference the view fields
 * and the preferences it assigns.
 */
public class CheckListClearFragment extends Fragment {
    /**
     * One preference key per task; its stored int is that task's state, 0, 1 or 2, with 0 assumed
     * when the key is absent.
     */
    private static final String CHECK_UNFRIEND_ID = "checkUnfriendId";
    private static final String CHECK_STATUS_ID = "checkStatusId";
    private static final String CHECK_STOP_FOLLOWING_ID = "checkStopFollowingId";
    private static final String CHECK_REMOVE_SAVED_CONTACT_ID = "checkRemoveSaveContactId";
    private static final String CHECK_DELETE_OLD_VOICE_ID = "checkDeleteOldVoiceId";
    private static final String CHECK_DELETE_EMAIL_ID = "checkDeleteEmailId";
    private static final String CHECK_DELETE_TEXT_ID = "checkDeleteTextId";
    private static final String CHECK_REMOVE_PICS_ID = "checkRemovePicsId";
    private static final String CHECK_RESULT_CODE_ID = "checkResultCodeId";
    /**
     * Arguments key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    // tracker------
    private Tracker tracker;
    //ad
    private AdView mAdView;
    /**
     * Opened in onCreateView; every task listener writes through the single editor created
     * alongside it.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private RelativeLayout fragment_checklist_clear;
    /**
     * The first three are filters; the other eight are task boxes whose state lives in the count
     * fields and their button drawable, not in the checked flag.
     */
    private CheckBox chkInProgess, chkDone, chkNotStarted, chkUnfriend, chkStatus, chkStopFollowing, chkRemoveSavedContact,
            chkDeleteOldVoice, chkDeleteEmail, chkDeleteText, chkRemovePics;
    private TextView tilda, tilda2, tilda3, tilda4, tilda5, tilda6;
    private TableLayout tableUnfriend, tableEditProfile, tableRemoveSavedContact, tableDeleteText, tableDeleteEmail, tableRemovePics;
    private TextView txtUnfriend, txtEditProfile, txtRemoveSavedContact, txtALotOfTexts, txtEmails, txtPicsFolder;
    /**
     * Current state of each task, 0 to 2. Java zero-initialises every one of them, so each starts
     * at 0 until onResume loads the saved value.
     */
    private int countUnFriend, countStatus, countStopFollowing, countRemoveSavedContact, countDeleteOldVoice,
            countDeleteEmail, countDeleteText, countRemovePics = 0;
    private Button btnGoBackToCheck2;
    private int count;
    /**
     * Scratch values that onResume reads from preferences before copying them into the matching
     * count field.
     */
    private int unFriend, status, stopFollowing, removeSavedContact, deleteOldVoice,
            deleteEmail, deleteText, removePics = 0;
    private int code = 0;
    /**
     * Filled in onCreateView with the six tilda views followed by the six labels; checkBoxes holds
     * the three filters followed by the eight tasks.
     */
    private TextView[] textViews = new TextView[12];
    private CheckBox[] checkBoxes = new CheckBox[11];

    /**
     * Stores the section number in the arguments bundle; nothing in this class reads it back.
     */
    public static CheckListClearFragment newInstance(int sectionNumber) {
        CheckListClearFragment fragment = new CheckListClearFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checklist_clear_electronic, container, false);

        // Reports one screen view per view creation and turns on advertising-id collection for
        // this tracker.
        tracker = ((Breakupfreedom) getActivity().getApplication()).getTracker(Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        tracker.setScreenName("Essential Breakup Checklist");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableAdvertisingIdCollection(true);

        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        // The request registers one test device, so that device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();
        mAdView.loadAd(adRequest);

        fragment_checklist_clear = (RelativeLayout) rootView.findViewById(R.id.fragment_checklist_clear);
        fragment_checklist_clear.setVisibility(View.VISIBLE);

        btnGoBackToCheck2 = (Button) rootView.findViewById(R.id.btnGoBackToChecklist2);
        tilda = (TextView) rootView.findViewById(R.id.tilda);
        tilda2 = (TextView) rootView.findViewById(R.id.tilda2);
        tilda3 = (TextView) rootView.findViewById(R.id.tilda3);
        tilda4 = (TextView) rootView.findViewById(R.id.tilda4);
        tilda5 = (TextView) rootView.findViewById(R.id.tilda5);
        tilda6 = (TextView) rootView.findViewById(R.id.tilda6);
        txtUnfriend = (TextView) rootView.findViewById(R.id.txtUnfriend);
        txtEditProfile = (TextView) rootView.findViewById(R.id.txtEditProfile);
        txtRemoveSavedContact = (TextView) rootView.findViewById(R.id.txtRemoveSavedContact);
        txtALotOfTexts = (TextView) rootView.findViewById(R.id.txtALotOfTexts);
        txtEmails = (TextView) rootView.findViewById(R.id.txtEmails);
        txtPicsFolder = (TextView) rootView.findViewById(R.id.txtPicsFolder);
        textViews[0] = tilda;
        textViews[1] = tilda2;
        textViews[2] = tilda3;
        textViews[3] = tilda4;
        textViews[4] = tilda5;
        textViews[5] = tilda6;
        textViews[6] = txtUnfriend;
        textViews[7] = txtEditProfile;
        textViews[8] = txtRemoveSavedContact;
        textViews[9] = txtALotOfTexts;
        textViews[10] = txtEmails;
        textViews[11] = txtPicsFolder;

        chkInProgess = (CheckBox) rootView.findViewById(R.id.chkInProgess2);
        chkDone = (CheckBox) rootView.findViewById(R.id.chkDone2);
        chkNotStarted = (CheckBox) rootView.findViewById(R.id.chkNotStarted2);
        chkUnfriend = (CheckBox) rootView.findViewById(R.id.chkUnfriend);
        chkStatus = (CheckBox) rootView.findViewById(R.id.chkStatus);
        chkStopFollowing = (CheckBox) rootView.findViewById(R.id.chkStopFollowing);
        chkRemoveSavedContact = (CheckBox) rootView.findViewById(R.id.chkRemoveSavedContact);
        chkDeleteOldVoice = (CheckBox) rootView.findViewById(R.id.chkDeleteOldVoice);
        chkDeleteEmail = (CheckBox) rootView.findViewById(R.id.chkDeleteEmail);
        chkDeleteText = (CheckBox) rootView.findViewById(R.id.chkDeleteText);
        chkRemovePics = (CheckBox) rootView.findViewById(R.id.chkRemovePics);
        checkBoxes[0] = chkInProgess;
        checkBoxes[1] = chkDone;
        checkBoxes[2] = chkNotStarted;
        checkBoxes[3] = chkUnfriend;
        checkBoxes[4] = chkStatus;
        checkBoxes[5] = chkStopFollowing;
        checkBoxes[6] = chkRemoveSavedContact;
        checkBoxes[7] = chkDeleteOldVoice;
        checkBoxes[8] = chkDeleteEmail;
        checkBoxes[9] = chkDeleteText;
        // Every box is in the array by this point, so the loop below reaches all eleven.
        checkBoxes[10] = chkRemovePics;
        // The boxes save no view state: restoring a ticked box would fire its listener and advance
        // the item's stored state. onResume restores each item from preferences instead.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setSaveEnabled(false);
        }


        tableUnfriend = (TableLayout) rootView.findViewById(R.id.tableUnfriend);
        tableEditProfile = (TableLayout) rootView.findViewById(R.id.tableEditProfile);
        tableRemoveSavedContact = (TableLayout) rootView.findViewById(R.id.tableRemoveSavedContact);
        tableDeleteText = (TableLayout) rootView.findViewById(R.id.tableDeleteText);
        tableDeleteEmail = (TableLayout) rootView.findViewById(R.id.tableDeleteEmail);
        tableRemovePics = (TableLayout) rootView.findViewById(R.id.tableRemovePics);


        // These calls run before setOnClick attaches listeners, so no filter logic fires here.
        chkInProgess.setChecked(false);
        chkNotStarted.setChecked(false);
        chkDone.setChecked(false);

        // Private preferences file shared with onResume and the task listeners; the editor is kept
        // for reuse.
        mSharedPreferences = getActivity().getSharedPreferences("preferences_key", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();

        // After both loops, all twelve text views and all eleven check boxes have gray text.
        for (int i = 0; i < textViews.length; i++){
            for (int j = 0; j < checkBoxes.length; j++){
                textViews[i].setTextColor(Color.GRAY);
                checkBoxes[j].setTextColor(Color.GRAY);
            }
        }
        // Listeners are attached only after every view field is assigned, since each listener
        // dereferences several of them.
        setOnClick();
        return rootView;
    }

    /**
     * Wires the back button, the three filter boxes and the eight task boxes; the filter and task
     * listeners drive each other through setChecked.
     */
    public void setOnClick() {
        btnGoBackToCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts a new main checklist fragment into the container with this layout id and
                // adds the transaction to the back stack, so Back returns here.
                getFragmentManager().beginTransaction().replace(R.id.fragment_checklist_clear, new CheckListScreenMainFragment()).addToBackStack(null).commit();
            }
        });

        chkInProgess.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Shows only tasks in state 1. With countUnFriend 1 and countStatus 2, chkUnfriend
                // stays visible and chkStatus is hidden. The colorCheck helpers return the value
                // unchanged, so the reassignments keep each count as it was.
                if (chkInProgess.isChecked()) {

                    countUnFriend = colorCheckYellow(chkUnfriend, countUnFriend);
                    countStatus = colorCheckYellow(chkStatus, countStatus);
                    countStopFollowing = colorCheckYellow(chkStopFollowing, countStopFollowing);
                    countRemoveSavedContact = colorCheckYellow(chkRemoveSavedContact, countRemoveSavedContact);
                    countDeleteOldVoice = colorCheckYellow(chkDeleteOldVoice, countDeleteOldVoice);
                    countDeleteEmail = colorCheckYellow(chkDeleteEmail, countDeleteEmail);
                    countDeleteText = colorCheckYellow(chkDeleteText, countDeleteText);
                    countRemovePics = colorCheckYellow(chkRemovePics, countRemovePics);
                    tableVisible();
                } else if (!chkInProgess.isChecked()) {
                    chkNotStarted.setChecked(false);
                    chkDone.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });

        chkDone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Shows only tasks in state 2, then syncs the tables to the boxes left visible.
                if (chkDone.isChecked()) {
                    countUnFriend = colorCheckGreen(chkUnfriend, countUnFriend);
                    countStatus = colorCheckGreen(chkStatus, countStatus);
                    countStopFollowing = colorCheckGreen(chkStopFollowing, countStopFollowing);
                    countRemoveSavedContact = colorCheckGreen(chkRemoveSavedContact, countRemoveSavedContact);
                    countDeleteOldVoice = colorCheckGreen(chkDeleteOldVoice, countDeleteOldVoice);
                    countDeleteEmail = colorCheckGreen(chkDeleteEmail, countDeleteEmail);
                    countDeleteText = colorCheckGreen(chkDeleteText, countDeleteText);
                    countRemovePics = colorCheckGreen(chkRemovePics, countRemovePics);
                    tableVisible();
                } else if (!chkDone.isChecked()) {
                    chkInProgess.setChecked(false);
                    chkNotStarted.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });

        chkNotStarted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Shows only tasks in state 0, the red state that checked wraps back to after
                // green.
                if (chkNotStarted.isChecked()) {
                    countUnFriend = colorCheckRed(chkUnfriend, countUnFriend);
                    countStatus = colorCheckRed(chkStatus, countStatus);
                    countStopFollowing = colorCheckRed(chkStopFollowing, countStopFollowing);
                    countRemoveSavedContact = colorCheckRed(chkRemoveSavedContact, countRemoveSavedContact);
                    countDeleteOldVoice = colorCheckRed(chkDeleteOldVoice, countDeleteOldVoice);
                    countDeleteEmail = colorCheckRed(chkDeleteEmail, countDeleteEmail);
                    countDeleteText = colorCheckRed(chkDeleteText, countDeleteText);
                    countRemovePics = colorCheckRed(chkRemovePics, countRemovePics);
                    tableVisible();
                } else if (!chkNotStarted.isChecked()) {
                    chkInProgess.setChecked(false);
                    chkDone.setChecked(false);
                    checkboxVisible();
                    tableVisible();
                }
            }
        });

        // When a tap unchecks the box, checked calls setChecked(true), which runs this listener
        // again before the outer call assigns countUnFriend. Both calls start from the same old
        // value, so the task still advances exactly one step.
        chkUnfriend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countUnFriend = checked(chkUnfriend, countUnFriend);
                // The new state is saved after every tap; apply writes to disk asynchronously.
                editor.putInt(CHECK_UNFRIEND_ID, countUnFriend);
                editor.apply();
                // A task tap clears any active filter. A filter that was checked runs its else
                // branch and shows the full list; setChecked(false) on an already unchecked box
                // fires nothing.
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern as chkUnfriend, saving under the status key.
        chkStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countStatus = checked(chkStatus, countStatus);
                editor.putInt(CHECK_STATUS_ID, countStatus);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the stop-following key; this task has no detail table in
        // tableVisible.
        chkStopFollowing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countStopFollowing = checked(chkStopFollowing, countStopFollowing);
                editor.putInt(CHECK_STOP_FOLLOWING_ID, countStopFollowing);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the saved-contact key.
        chkRemoveSavedContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countRemoveSavedContact = checked(chkRemoveSavedContact, countRemoveSavedContact);
                editor.putInt(CHECK_REMOVE_SAVED_CONTACT_ID, countRemoveSavedContact);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the old-voice key; like stop-following, it has no detail
        // table.
        chkDeleteOldVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countDeleteOldVoice = checked(chkDeleteOldVoice, countDeleteOldVoice);
                editor.putInt(CHECK_DELETE_OLD_VOICE_ID, countDeleteOldVoice);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the email key.
        chkDeleteEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countDeleteEmail = checked(chkDeleteEmail, countDeleteEmail);
                editor.putInt(CHECK_DELETE_EMAIL_ID, countDeleteEmail);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the text key.
        chkDeleteText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countDeleteText = checked(chkDeleteText, countDeleteText);
                editor.putInt(CHECK_DELETE_TEXT_ID, countDeleteText);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
        // Same pattern, saving under the pictures key.
        chkRemovePics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                countRemovePics = checked(chkRemovePics, countRemovePics);
                editor.putInt(CHECK_REMOVE_PICS_ID, countRemovePics);
                editor.apply();
                chkInProgess.setChecked(false);
                chkNotStarted.setChecked(false);
                chkDone.setChecked(false);
            }
        });
    }

    /**
     * Advances a task one step and returns the new state, painting the drawable to match: 0 to 1
     * yellow, 1 to 2 green, 2 to 3, which wraps to 0 red. The box always ends up checked, so only
     * the drawable and the returned count show the state.
     */
    public int checked(CheckBox checkBox, int count) {

        if (checkBox.isChecked()) {
            count++;
        } else if (!checkBox.isChecked()) {
            // Forcing the box back to checked notifies its listener again; see the re-entrancy
            // note on the task listeners.
            checkBox.setChecked(true);
            count++;
        }
        if (count == 1) {
            checkBox.setButtonDrawable(R.drawable.custom_yellow_checkbox);
        }
        if (count == 2) {
            checkBox.setButtonDrawable(R.drawable.custom_green_checkbox);
        }
        // Wrap example: count 2 becomes 3 here, so it resets to 0 and the box turns red.
        if (count > 2) {
            count = 0;
            checkBox.setButtonDrawable(R.drawable.custom_red_checkbox);
        }
        return count;
    }

    /**
     * Changes only visibility: the box shows only when value is 1. The value and drawable are left
     * untouched.
     */
    public int colorCheckYellow(CheckBox checkbox, int value) {
        if (value == 1) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        return value;
    }

    /**
     * Shows the box only for state 0; returns the value unchanged.
     */
    public int colorCheckRed(CheckBox checkBox, int value) {
        if (value == 0) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return value;
    }

    /**
     * Shows the box only for state 2; returns the value unchanged.
     */
    public int colorCheckGreen(CheckBox checkBox, int value) {
        if (value == 2) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return value;
    }

    /**
     * Shows all eight task boxes; callers follow it with tableVisible so the tables match.
     */
    public void checkboxVisible() {
        chkUnfriend.setVisibility(View.VISIBLE);
        chkStatus.setVisibility(View.VISIBLE);
        chkStopFollowing.setVisibility(View.VISIBLE);
        chkRemoveSavedContact.setVisibility(View.VISIBLE);
        chkDeleteOldVoice.setVisibility(View.VISIBLE);
        chkDeleteEmail.setVisibility(View.VISIBLE);
        chkDeleteText.setVisibility(View.VISIBLE);
        chkRemovePics.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each task box's visibility to its detail table. Only six tasks have a table, so
     * stop-following and old-voice affect no table. It must run after the box visibilities are
     * set.
     */
    public void tableVisible() {
        if (chkUnfriend.getVisibility() == View.GONE) {
            tableUnfriend.setVisibility(View.GONE);
        } else {
            tableUnfriend.setVisibility(View.VISIBLE);
        }
        if (chkStatus.getVisibility() == View.GONE) {
            tableEditProfile.setVisibility(View.GONE);
        } else {
            tableEditProfile.setVisibility(View.VISIBLE);
        }
        if (chkRemoveSavedContact.getVisibility() == View.GONE) {
            tableRemoveSavedContact.setVisibility(View.GONE);
        } else {
            tableRemoveSavedContact.setVisibility(View.VISIBLE);
        }
        if (chkDeleteText.getVisibility() == View.GONE) {
            tableDeleteText.setVisibility(View.GONE);
        } else {
            tableDeleteText.setVisibility(View.VISIBLE);
        }
        if (chkDeleteEmail.getVisibility() == View.GONE) {
            tableDeleteEmail.setVisibility(View.GONE);
        } else {
            tableDeleteEmail.setVisibility(View.VISIBLE);
        }
        if (chkRemovePics.getVisibility() == View.GONE) {
            tableRemovePics.setVisibility(View.GONE);
        } else {
            tableRemovePics.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paints the drawable for a stored state of 0, 1 or 2 and returns the value unchanged. Any
     * other value leaves the current drawable in place.
     */
    public int idChecked(CheckBox checkbox, int value) {
        if (value == 0) {
            checkbox.setButtonDrawable(R.drawable.custom_red_checkbox);
        }
        if (value == 1) {
            checkbox.setButtonDrawable(R.drawable.custom_yellow_checkbox);
        }
        if (value == 2) {
            checkbox.setButtonDrawable(R.drawable.custom_green_checkbox);
        }
        return value;
    }

    @Override
    public void onAttach(Context context) {
        // Debug log of the attach callback before delegating to the superclass.
        Log.d("ok", "attach");

        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Debug log of the detach callback.
        Log.d("detached", "detach");
        super.onDetach();
    }

    /**
     * Restores every task from preferences on each resume. It relies on mSharedPreferences and the
     * listeners set up in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Missing keys read as 0, so a task never tapped shows red.
        unFriend = mSharedPreferences.getInt(CHECK_UNFRIEND_ID, 0);
        unFriend = idChecked(chkUnfriend, unFriend);
        // Seeding the count field makes the next tap advance from the saved state rather than from
        // 0.
        countUnFriend = unFriend;
        status = mSharedPreferences.getInt(CHECK_STATUS_ID, 0);
        status = idChecked(chkStatus, status);
        countStatus = status;
        stopFollowing = mSharedPreferences.getInt(CHECK_STOP_FOLLOWING_ID, 0);
        stopFollowing = idChecked(chkStopFollowing, stopFollowing);
        countStopFollowing = stopFollowing;
        removeSavedContact = mSharedPreferences.getInt(CHECK_REMOVE_SAVED_CONTACT_ID, 0);
        removeSavedContact = idChecked(chkRemoveSavedContact, removeSavedContact);
        countRemoveSavedContact = removeSavedContact;
        deleteOldVoice = mSharedPreferences.getInt(CHECK_DELETE_OLD_VOICE_ID, 0);
        deleteOldVoice = idChecked(chkDeleteOldVoice, deleteOldVoice);
        countDeleteOldVoice = deleteOldVoice;
        deleteEmail = mSharedPreferences.getInt(CHECK_DELETE_EMAIL_ID, 0);
        deleteEmail = idChecked(chkDeleteEmail, deleteEmail);
        countDeleteEmail = deleteEmail;
        deleteText = mSharedPreferences.getInt(CHECK_DELETE_TEXT_ID, 0);
        deleteText = idChecked(chkDeleteText, deleteText);
        countDeleteText = deleteText;
        removePics = mSharedPreferences.getInt(CHECK_REMOVE_PICS_ID, 0);
        removePics = idChecked(chkRemovePics, removePics);
        countRemovePics = removePics;
        // With listeners attached, clearing a filter left checked runs its show-all branch, so the
        // screen resumes unfiltered.
        chkInProgess.setChecked(false);
        chkNotStarted.setChecked(false);
        chkDone.setChecked(false);
    }

    @Override
    public void onDestroy() {
        // Releases the ad view before the fragment is destroyed; the null check covers a fragment
        // whose view was never created.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
