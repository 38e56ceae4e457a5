// Stand-in for play-services-ads' banner view (that library is not served here): an empty View
// with only the member PlayScreen calls. A request is logged under the tag "Ads"; no ad server is
// here, so no ad ever loads and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested");
    }
}
