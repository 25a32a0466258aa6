/*
 * Stand-in for the ad service's listener (obfuscated name b), with the one callback the app uses.
 */
package com.google.android.gms.ads;

public abstract class b {

    /** The ad was closed. */
    public abstract void a();
}
