// Stand-in for Google Mobile Ads (not Google's code): the error every ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
