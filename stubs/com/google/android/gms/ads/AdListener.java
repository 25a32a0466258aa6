/*
 * Stand-in for the ad service's listener, with the one callback the app uses.
 */
package com.google.android.gms.ads;

/**
 * The SDK's AdListener gives every callback an empty body; here onAdClosed is abstract.
 */
public abstract class AdListener {

    /** The ad was closed. */
    public abstract void onAdClosed();
}
