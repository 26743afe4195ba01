// Stand-in for the StartApp ad SDK, which no package registry serves: only the members that the
// activities call. It does nothing.
package com.startapp.sdk.adsbase;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }
}
