// Stand-in for play-services-ads' InterstitialAd (that library is not served here): only the
// members PlayScreen calls. A request is logged under the tag "Ads"; no ad server is here, so no
// ad ever loads: isLoaded() answers false and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
