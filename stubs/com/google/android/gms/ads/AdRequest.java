/*
 * Stand-in for the ad service's request and its builder; the ad service is not rebuilt here. The
 * request only carries the test devices it was given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /**
     * Public only in this stub; the SDK's request has no such field.
     */
    public final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
