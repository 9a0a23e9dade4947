// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: the apps
// override onAdClosed, which InterstitialAd.show() calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
