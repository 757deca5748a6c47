package mk.g6.breakupfreedomapp.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mk.g6.breakupfreedomapp.managers.PreferencesManager;

/**
 * Handles the daily check alarm
 *         if the user has enabled it
 *
 */
public class TimeAlarmChecker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The daily check runs only while "checkbutton2" is set; otherwise the broadcast is
        // ignored.
        if (PreferencesManager.getInstance(context).isButtonChecked("checkbutton2")) {
            PreferencesManager.getInstance(context).TimeAlarmOnReceive();
        }
    }
}
