/*
 * Stand-in for the ad service's request (obfuscated name d_2) and its builder (d_2.a_2); the ad
 * service is not rebuilt here. The request only carries the test devices it was given.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    public final List<String> testDevices;

    d_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a_2 {

        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public a_2 b(String device) {
            testDevices.add(device);
            return this;
        }

        /** Builds the request. */
        public d_2 a() {
            return new d_2(testDevices);
        }
    }
}
