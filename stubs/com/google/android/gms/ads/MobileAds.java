// Stand-in for play-services-ads' MobileAds (that library is not served here): only the member
// PlayScreen calls. There is no ad service to start, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
