// Stand-in for the Google Mobile Ads SDK class of this name, which is not served here: no ad service
// is reached; it only carries the members the apps call.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
