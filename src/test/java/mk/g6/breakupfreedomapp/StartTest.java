/*
 * Starts MainActivity and checks that it opens on the settings screen. It then walks each menu
 * section in turn, checking the fragment in the container and the action bar title. The other
 * screen tests also use shown to read the current fragment.
 */
package mk.g6.breakupfreedomapp;

import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mk.g6.breakupfreedomapp.activity.MainActivity;
import mk.g6.breakupfreedomapp.fragment.CalenderFragment;
import mk.g6.breakupfreedomapp.fragment.InsructionsFragment;
import mk.g6.breakupfreedomapp.fragment.InstructionsChecklistFragment;
import mk.g6.breakupfreedomapp.fragment.SettingsFragment;
import mk.g6.breakupfreedomapp.fragment.TrackerFragment;
import mk.g6.breakupfreedomapp.utils.Statics;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Reset so the activity starts from cleared preferences.
        TestApp.freshPreferences();
    }

    @Test
    public void opensOnSettingsAndTheMenuReachesEverySection() {
        MainActivity activity = TestApp.start().get();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertEquals(SettingsFragment.class, shown(activity).getClass());

        // The three arrays are read by index, so they must keep the same length and order.
        int[] sections = {Statics.FRAGMENT_CALENDAR, Statics.FRAGMENT_TRACKER, Statics.FRAGMENT_CHECKLIST,
                Statics.FRAGMENT_INSTRUCTIONS, Statics.FRAGMENT_SETTINGS};
        Class<?>[] screens = {CalenderFragment.class, TrackerFragment.class, InstructionsChecklistFragment.class,
                InsructionsFragment.class, SettingsFragment.class};
        String[] titles = {"Calendar", "Tracker", "Checklist", "Instructions", "Settings"};
        for (int i = 0; i < sections.length; i++) {
            TestApp.open(activity, sections[i]);
            assertEquals(screens[i], shown(activity).getClass());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle().toString());
        }
    }

    static Fragment shown(MainActivity activity) {
        // The fragment currently in the container view, or null if none has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
