// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served by the registry):
// a request that no ad server ever receives.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The id is dropped here.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
