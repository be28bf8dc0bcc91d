// Stand-in for Google Mobile Ads (not Google's code): an ad request that loads nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
