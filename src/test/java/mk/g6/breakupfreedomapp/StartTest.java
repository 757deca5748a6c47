package mk.g6.breakupfreedomapp;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mk.g6.breakupfreedomapp.activity.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Settings", ((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }
}
