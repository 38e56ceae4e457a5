// Stand-in for play-services-ads' AdRequest (that library is not served here): only the members
// PlayScreen calls. A request carries nothing, since no ad server is here to read it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
