// Stand-in for Google Analytics' HitBuilders (play-services-analytics is not served by the
// registry): builds the hit that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /**
         * Empty map; the real one carries the hit type.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
