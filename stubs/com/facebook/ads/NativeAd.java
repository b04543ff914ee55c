// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): a native ad, never loaded here.
package com.facebook.ads;

public class NativeAd implements Ad {
    public void setAdListener(AdListener listener) {
    }

    public boolean isAdLoaded() {
        return false;
    }
}
