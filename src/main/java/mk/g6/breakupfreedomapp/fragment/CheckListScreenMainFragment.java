/*
 * Menu of the purchased checklist. Each button builds a fresh list fragment and hands it to
 * openList. openList swaps the list into R.id.fragment_checklist_main and records the transaction,
 * so Back pops the list and this menu shows again.
 */
package mk.g6.breakupfreedomapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mk.g6.breakupfreedomapp.R;

/**
 * The checklist behind the purchase: opens either of its two lists inside its own root layout,
 * on the back stack.
 */
public class CheckListScreenMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checklist_screen_main, container, false);
        Button btnClearElectronic = (Button) rootView.findViewById(R.id.btnClearElectronic);
        Button btnRefill = (Button) rootView.findViewById(R.id.btnRefill);
        btnClearElectronic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(new CheckListClearFragment());
            }
        });
        btnRefill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(new CheckListRefillFragment());
            }
        });
        return rootView;
    }

    /**
     * Uses the manager this fragment was added through, not a child manager. The container id must
     * therefore be found in that manager's host views.
     */
    private void openList(Fragment list) {
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_checklist_main, list)
                .addToBackStack(null)
                .commit();
    }
}
