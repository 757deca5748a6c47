/*
 * Models one calendar cell: its date parts, color marking, connector flags toward neighbouring
 * cells, and markers for today, first, last and the breakup day. Contact flags and day messages
 * are not kept in fields. They are read and written through PreferencesManager, under keys built
 * from the day, the one-based month and the year.
 */
package mk.g6.breakupfreedomapp.model;

import android.content.Context;

import java.util.Date;

import mk.g6.breakupfreedomapp.managers.PreferencesManager;

public class Day {

    String day;
    Date date;
    boolean exContacted, notContacted;
    private Context c;
    private boolean isGreen = false, isRed = false, isBlue = false;
    private boolean first = false;
    private boolean last = false;
    private boolean today;
    private boolean dayYouBrokeUp;
    String year;
    String color;
    boolean contacted;
    int monthNumber;
    boolean showLeft;
    boolean showRight;
    boolean showBoth;
    int month;

    /**
     * Leaves the strings and date null. With no date, setShowLeft and setShowRight store their
     * value as given, and setShowBoth does nothing.
     */
    public Day() {

    }

    public Day(String day, int month, String year, String color,
               boolean contacted) {
        super();
        this.day = day;
        this.month = month;
        this.year = year;
        this.color = color;
        this.contacted = contacted;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * month is stored zero-based and the getter adds one, so a stored 0 returns 1. Every
     * preference key below uses this one-based value.
     */
    public int getMonth() {
        return month + 1;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    /**
     * Throws NumberFormatException when year is null or not a whole number.
     */
    public int getYearInt() {
        return Integer.parseInt(year);
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isContacted() {
        // The key joins day, one-based month and year with double slashes; day "5", stored month 2
        // and year "Y" give "5//3//Y".
        return PreferencesManager.getInstance(c).isContacted(day + "//" + getMonth() + "//" + year);
    }

    public void setContacted(boolean contacted) {
        PreferencesManager.getInstance(c).setContacted(day + "//" + getMonth() + "//" + year, contacted);
    }

    /**
     * notContacted is a plain field, unlike isContacted, which reads preferences.
     */
    public boolean isNotContacted() {
        return notContacted;
    }

    public void setNotContacted(boolean notContacted) {
        this.notContacted = notContacted;
    }

    public boolean isShowLeft() {
        return showLeft;
    }

    /**
     * Resets all three connector flags; setShowBoth uses it so a weekend cell keeps only one
     * connector.
     */
    public void Clear() {
        showLeft = false;
        showRight = false;
        showBoth = false;
    }

    public void setShowLeft(boolean showLeft) {
        // Sunday cells never get a left connector; their other connectors are kept.
        if (getDate() != null &&
                getDate().getDay() == 0) {
            this.showLeft = false;
        } else {
            this.showLeft = showLeft;
        }
    }

    public boolean isShowRight() {
        return showRight;
    }

    public void setShowRight(boolean showRight) {
        // Saturday cells never get a right connector.
        if (getDate() != null &&
                getDate().getDay() == 6) {
            this.showRight = false;
        } else {
            this.showRight = showRight;
        }
    }

    public boolean isShowBoth() {
        return showBoth;
    }

    /**
     * Sunday (getDay 0) with true gets only a right connector, and Saturday (6) only a left one,
     * with the other flags cleared. A false value on those days, or any value on other days, is
     * simply stored. With no date set, the call changes nothing.
     */
    public void setShowBoth(boolean showBoth) {
        if (getDate() != null) {
            if (getDate().getDay() == 0 && showBoth) {
                Clear();
                showRight = true;
            } else if (getDate().getDay() == 6 && showBoth) {
                Clear();
                showLeft = true;
            } else
                this.showBoth = showBoth;
        }
    }

    public boolean isHasMessage() {
        // Message keys use single slashes while contact keys use double ones, so the two kinds
        // never share a key. A day has a message when the stored text is non-empty.
        return !PreferencesManager.getInstance(c).getDayMessage(day + "/" + getMonth() + "/" + year).isEmpty();
    }

    public void setMessage(String message) {
        PreferencesManager.getInstance(c).setDayMessage(day + "/" + getMonth() + "/" + year, message);
    }

    public String getMessage() {
        return PreferencesManager.getInstance(c).getDayMessage(day + "/" + getMonth() + "/" + year);
    }

    /**
     * Each mark method leaves exactly one of the three color flags true.
     */
    public void markAsRed() {
        setRed(true);
        setGreen(false);
        setBlue(false);
    }

    public void markAsGreen() {
        setGreen(true);
        setRed(false);
        setBlue(false);
    }

    public void markAsBlue() {
        setGreen(false);
        setRed(false);
        setBlue(true);
    }

    public void setGreen(boolean isGreen) {
        this.isGreen = isGreen;
    }

    public boolean isGreen() {
        return isGreen;
    }

    public void setRed(boolean isRed) {
        this.isRed = isRed;
    }

    public boolean isRed() {
        return isRed;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isDayYouBrokeUp() {
        return dayYouBrokeUp;
    }

    public void setDayYouBrokeUp(boolean dayYouBrokeUp) {
        this.dayYouBrokeUp = dayYouBrokeUp;
    }

    public boolean isExContacted() {
        // Ex flags use the contact key format with an "Ex " prefix, keeping them apart from the
        // plain contacted flag of the same day.
        return PreferencesManager.getInstance(c).isContacted("Ex " + day + "//" + getMonth() + "//" + year);
    }

    public void setExContacted(boolean exContacted) {
        PreferencesManager.getInstance(c).setContacted("Ex " + day + "//" + getMonth() + "//" + year, exContacted);
    }

    public boolean isBlue() {
        return isBlue;
    }

    public void setBlue(boolean isBlue) {
        this.isBlue = isBlue;
    }

}
