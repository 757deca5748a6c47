/*
 * Hosts one section fragment at a time. Menu items use the Statics section constants as their item
 * ids, so onOptionsItemSelected passes the id straight to showSection. showSection maps the id to
 * a fragment and falls back to Settings for any id it does not match. On launch the activity also
 * broadcasts to TimeAlarmSetter. When the launching intent carries a notification's text, it shows
 * that text in a dialog.
 */
package mk.g6.breakupfreedomapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import mk.g6.breakupfreedomapp.R;
import mk.g6.breakupfreedomapp.fragment.CalenderFragment;
import mk.g6.breakupfreedomapp.fragment.InsructionsFragment;
import mk.g6.breakupfreedomapp.fragment.InstructionsChecklistFragment;
import mk.g6.breakupfreedomapp.fragment.SettingsFragment;
import mk.g6.breakupfreedomapp.fragment.TrackerFragment;
import mk.g6.breakupfreedomapp.misc.TimeAlarmSetter;
import mk.g6.breakupfreedomapp.utils.Statics;

/**
 * The launcher: shows one section at a time in R.id.container, chosen from the action bar's
 * menu, and opens on Settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets the quote alarm and the daily check, as TimeAlarmSetter does at boot.
        sendBroadcast(new Intent(this, TimeAlarmSetter.class));
        // Only on first creation. After a rotation the fragment manager restores the section
        // already shown, and replacing it here would drop the user back to Settings.
        if (savedInstanceState == null) {
            showSection(Statics.FRAGMENT_SETTINGS);
        }
        // Opened from a quote or milestone notification: shows what it said.
        if (getIntent().hasExtra("text")) {
            // Only the "text" extra gates the dialog. An absent "title" extra gives null, so the
            // dialog has no title.
            new AlertDialog.Builder(this)
                    .setTitle(getIntent().getStringExtra("title"))
                    .setMessage(getIntent().getStringExtra("text"))
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The section constant doubles as the item id, which is how a selection routes back to
        // showSection. The last two titles are literal strings rather than resources.
        menu.add(Menu.NONE, Statics.FRAGMENT_SETTINGS, Menu.NONE, R.string.title_section1);
        menu.add(Menu.NONE, Statics.FRAGMENT_CALENDAR, Menu.NONE, R.string.title_section2);
        menu.add(Menu.NONE, Statics.FRAGMENT_TRACKER, Menu.NONE, R.string.title_section3);
        menu.add(Menu.NONE, Statics.FRAGMENT_CHECKLIST, Menu.NONE, "Checklist");
        menu.add(Menu.NONE, Statics.FRAGMENT_INSTRUCTIONS, Menu.NONE, "Instructions");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sections that set no title of their own keep the item's.
        getSupportActionBar().setTitle(item.getTitle());
        showSection(item.getItemId());
        return true;
    }

    /**
     * Every call builds a new fragment, so choosing the section already shown rebuilds it from
     * scratch. Any unmatched id, including FRAGMENT_SETTINGS, gives SettingsFragment.
     */
    private void showSection(int section) {
        Fragment fragment;
        if (section == Statics.FRAGMENT_CALENDAR) {
            fragment = CalenderFragment.newInstance(section);
        } else if (section == Statics.FRAGMENT_TRACKER) {
            fragment = TrackerFragment.newInstance(section);
        } else if (section == Statics.FRAGMENT_CHECKLIST) {
            fragment = InstructionsChecklistFragment.newInstance(section);
        } else if (section == Statics.FRAGMENT_INSTRUCTIONS) {
            // Built directly rather than through a newInstance factory, so it receives no section
            // number.
            fragment = new InsructionsFragment();
        } else {
            fragment = SettingsFragment.newInstance(section);
        }
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous section.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
