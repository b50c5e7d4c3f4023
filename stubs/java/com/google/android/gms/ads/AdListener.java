/*
 * Stand-in for the ads service's AdListener (stubs/, not the real ads SDK): callbacks that do
 * nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
