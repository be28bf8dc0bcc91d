// Stand-in for Google Analytics (not Google's code): hits are dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
    }
}
