/*
 * Stand-in for the ad service's interstitial ad (obfuscated name i); the ad service is not
 * rebuilt here. It shows nothing: it keeps and logs what it was asked (requests loaded, ads
 * shown), and when a loaded ad is shown it tells its listener at once that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class i {

    public String unitId;
    public int requests;
    public int shown;
    private boolean loaded;
    private b listener;

    public i(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Sets the listener. */
    public void a(b listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void a(d_2 request) {
        requests++;
        loaded = true;
        Log.d("Ads", "interstitial " + unitId + ": request " + requests + " loaded, test devices " + request.testDevices);
    }

    /** Shows the ad. */
    public void a() {
        if (!loaded) {
            Log.d("Ads", "interstitial " + unitId + ": no ad loaded to show");
            return;
        }
        loaded = false;
        shown++;
        Log.d("Ads", "interstitial " + unitId + ": ad " + shown + " shown, then closed");
        if (listener != null) listener.a();
    }

    /** Shows the ad. */
    public void b() {
        a();
    }
}
