// Stand-in for the ad service's AdRequest: no real ad SDK is used. It holds only what
// RingtoneActivity calls: new AdRequest.Builder().addTestDevice(String).build().
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
