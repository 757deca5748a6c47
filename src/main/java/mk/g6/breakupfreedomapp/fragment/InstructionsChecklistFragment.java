package mk.g6.breakupfreedomapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mk.g6.breakupfreedomapp.Breakupfreedom;
import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.activity.InAppBillingActivity;

/**
 * Instruction screen for Checklist Tab
 * First screen that user will encounter in Checklist Tab
 */

public class InstructionsChecklistFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String CHECK_RESULT_CODE_ID = "checkResultCodeId";
    private RelativeLayout fragment_instructions;
    //Since we have two buttons (one above and one after the text) we need two buttons to use them by a single reference
    private Button btnGoToCheck, btnGoToCheck2;
    private TextView txtInstruct;
    private InAppBillingActivity activity;
    /**
     * Stays 0 (locked) until onResume or onActivityResult loads the stored value.
     */
    private int code = 0;
    private AdView mAdView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;
    private Tracker tracker;

    public InstructionsChecklistFragment() {
    }

    /**
     * The section number goes in the arguments bundle, which the framework keeps across fragment
     * recreation.
     */
    public static InstructionsChecklistFragment newInstance(int sectionNumber) {
        InstructionsChecklistFragment fragment = new InstructionsChecklistFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Make the instructions layout visible
     * getting corresponding id of objects in the UI
     * Setting onclick for them
     * Using SharedPreferences to maintain the user's result on in-purchase process
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_instructions_checklist, container, false);

        // The cast requires the application class to be Breakupfreedom, or this throws.
        tracker = ((Breakupfreedom) getActivity().getApplication()).getTracker(
                Breakupfreedom.TrackerName.GLOBAL_TRACKER);
        //Send the screen to Google Analytics
        tracker.setScreenName("Essential Breakup Checklist");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableAdvertisingIdCollection(true);

        mAdView = (AdView) rootView.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("8313A9188150BFFF09425AFB018591C9")
                .build();
        mAdView.loadAd(adRequest);
        btnGoToCheck = (Button)rootView.findViewById(R.id.btnGoToCheck);
        txtInstruct = (TextView)rootView.findViewById(R.id.txtInstruct);
        btnGoToCheck2 = (Button)rootView.findViewById(R.id.btnGoToCheck2);
        // The instructions layout is the container that later gets replaced by the checklist fragment
        fragment_instructions = (RelativeLayout)rootView.findViewById(R.id.instruct_fragment);
        fragment_instructions.setVisibility(View.VISIBLE);
        setOnClick();
        // Mode 0 is private to the app; this must be set before onResume, which reads it, and
        // onCreateView always runs first.
        mSharedPreferences = getActivity().getSharedPreferences("preferences_key", 0);
        editor = mSharedPreferences.edit();

        return rootView;
    }

    /**
     * Check whether the resultCode was OK or not
     * If so, replace the fragment_instructions layout with a new fragment called CheckListScreenMainFragment
     * , change the button text and save the result into shared pref
     */

    @Override
    // If the result was OK, then this is done
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result code of exactly 1 counts as a completed purchase; any other code,
        // including a cancelled billing screen, leaves the checklist locked.
        if(resultCode == 1){
            // Replacing the instruct_fragment container with back stack entry lets Back return to
            // these instructions.
            getFragmentManager().beginTransaction()
                    .replace(R.id.instruct_fragment, new CheckListScreenMainFragment()).addToBackStack(null).commit();
            // The result is persisted so that onResume can restore the unlocked state after the
            // fragment or app is recreated.
            editor.putInt(CHECK_RESULT_CODE_ID, resultCode);
            editor.apply();
            // apply() updates the in-memory preferences at once, so this read already returns 1
            // and later clicks take the unlocked branch without waiting for the disk write.
            code = mSharedPreferences.getInt(CHECK_RESULT_CODE_ID, 0);
            btnGoToCheck.setText("Go to Checklist");
            btnGoToCheck2.setText("Go to Checklist");
        }

    }

    /**
     * Set onClick for the two buttons
     * Go ahead if the user has bought the full app, otherwise start a new activity for buying the app
     */

    private void setOnClick(){

        btnGoToCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code is read when the button is clicked, not when the listener is set, so a
                // later purchase takes effect without re-registering.
                if(code == 1){
                    getFragmentManager().beginTransaction()
                            .replace(R.id.instruct_fragment, new CheckListScreenMainFragment()).addToBackStack(null).commit();
                }
                else{
                    Intent intent =  new Intent(getActivity(), InAppBillingActivity.class);
                    // The request code is not checked in onActivityResult; only the result code
                    // decides.
                    startActivityForResult(intent, 0);
                }

            }
        });

        btnGoToCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code == 1){
                    getFragmentManager().beginTransaction()
                            .replace(R.id.instruct_fragment, new CheckListScreenMainFragment()).addToBackStack(null).commit();
                }
                else{
                    Intent intent =  new Intent(getActivity(), InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {

        Log.d("ok", "attach");
        super.onAttach(context);

    }

    @Override
    public void onDetach() {

        Log.d("detached", "detach");
        super.onDetach();
    }

    /**
     * Check if the user has already purchased the app
     * If so, read the stored result from the shared pref and change the button text
     * Otherwise if user clicks go on the buttons, ask for "startActivity" for purchasing the app
     */

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a purchase stored earlier is honoured; the default 0 means
        // nothing is recorded and the buttons open billing.
        code = mSharedPreferences.getInt(CHECK_RESULT_CODE_ID, 0);
        if(code == 1){
            btnGoToCheck.setText("Go to Checklist");
            btnGoToCheck2.setText("Go to Checklist");
        }
        // A view keeps a single click listener, so these replace the ones installed by setOnClick,
        // with the same behaviour.
        btnGoToCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code == 1){
                    getFragmentManager().beginTransaction()
                            .replace(R.id.instruct_fragment, new CheckListScreenMainFragment()).addToBackStack(null).commit();
                }
                else{
                    Intent intent =  new Intent(getActivity(), InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }

            }
        });

        btnGoToCheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(code == 1){
                    getFragmentManager().beginTransaction()
                            .replace(R.id.instruct_fragment, new CheckListScreenMainFragment()).addToBackStack(null).commit();
                }
                else{
                    Intent intent =  new Intent(getActivity(), InAppBillingActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // onCreateView may not have run, leaving the ad view unset.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
