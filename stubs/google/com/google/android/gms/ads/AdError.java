// Stand-in for Google Mobile Ads (not Google's code): an ad error.
package com.google.android.gms.ads;

public class AdError {
}
