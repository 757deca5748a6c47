/*
 * Shows a fixed instructions layout and retitles the action bar. This requires the host to be an
 * AppCompatActivity that has a support action bar.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mk.g6.breakupfreedomapp.R;

/**
 * Instructions on using the app's screens, opened from Settings.
 */
public class InsructionsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Instructions");
        return inflater.inflate(R.layout.fragment_instructions, container, false);
    }
}
