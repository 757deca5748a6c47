package mk.g6.breakupfreedomapp.utils;

/**
 * Just holding static values which are Fragment id's reference to the fragment
 * paths
 * 
 * 
 */
public class Statics {
	/**
	 * Fields are public and non-final, so any class can reassign an id; the values must stay
	 * distinct for fragment selection.
	 */
	public static int FRAGMENT_SETTINGS = 0;
	public static int FRAGMENT_CALENDAR = 1;
	public static int FRAGMENT_TRACKER = 2;
	public static int FRAGMENT_CHECKLIST = 3;
	public static int FRAGMENT_RESOURCES = 4;
	public static int FRAGMENT_QUOTES = 5;
	public static int FRAGMENT_INSTRUCTIONS = 6;
	public static int FRAGMENT_CONTACT_US = 7;

	public static int FRAGMENT_RATE_US = 8;
}
