/*
 * Broadcast receiver that ignores the intent's contents and asks the shared PreferencesManager to
 * reset the notification period, then the daily check, in that order.
 */
package mk.g6.breakupfreedomapp.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mk.g6.breakupfreedomapp.managers.PreferencesManager;

/**
 * re-sets notification period and the daily check
 *
 */
public class TimeAlarmSetter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesManager.getInstance(context).reSetNottificationPeriod();
        PreferencesManager.getInstance(context).checkDaily();
    }
}
