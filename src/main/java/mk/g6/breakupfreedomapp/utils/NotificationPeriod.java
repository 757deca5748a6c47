package mk.g6.breakupfreedomapp.utils;

/**
 * enum classes for setting the notification period
 * 
 *
 */
public enum NotificationPeriod {
	/**
	 * The order of these constants matters if ordinals are stored or compared.
	 */
	TWICE_DAY, ONCE_DAY, EVERY_OTHER_DAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
};
