package mk.g6.breakupfreedomapp.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mk.g6.breakupfreedomapp.managers.PreferencesManager;

/**
 * The time alarm.
 * Shows a notification quote when the alarm triggers,
 * if the user has enabled quote notifications
 * 
 *
 */
public class TimeAlarm extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		// The preference key "checkbutton1" gates quote notifications; the alarm itself keeps
		// firing, so disabling the option only suppresses the notification here.
		if (PreferencesManager.getInstance(context).isButtonChecked("checkbutton1"))
			PreferencesManager.getInstance(context).showNotificationQuote();
	}
}
