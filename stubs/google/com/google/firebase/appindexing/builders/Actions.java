// Stand-in for Firebase App Indexing (not Google's code): makes an empty view action.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(String name, String url) {
        return new Action() {
        };
    }
}
