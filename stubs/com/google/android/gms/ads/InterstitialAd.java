/*
 * Stand-in for the ad service's interstitial ad; the ad service is not rebuilt here. It shows
 * nothing: it keeps and logs what it was asked (requests loaded, ads shown), and when a loaded ad
 * is shown it tells its listener at once that the ad was closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    public String unitId;
    public int requests;
    public int shown;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        requests++;
        // Loaded at once here, not asynchronously as in the SDK.
        loaded = true;
        Log.d("Ads", "interstitial " + unitId + ": request " + requests + " loaded, test devices " + request.testDevices);
    }

    public void show() {
        if (!loaded) {
            Log.d("Ads", "interstitial " + unitId + ": no ad loaded to show");
            return;
        }
        loaded = false;
        shown++;
        Log.d("Ads", "interstitial " + unitId + ": ad " + shown + " shown, then closed");
        // The SDK calls this only after the user dismisses the ad.
        if (listener != null) listener.onAdClosed();
    }
}
