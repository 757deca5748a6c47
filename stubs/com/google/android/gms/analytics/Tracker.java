// Stand-in for Google Analytics' Tracker (play-services-analytics is not served by the
// registry): no hit leaves the device.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    /**
     * Discards the hit; the real tracker dispatches it.
     */
    public void send(Map<String, String> params) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
