// Stand-in for Firebase App Indexing (not Google's code): updates complete and index nothing.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAppIndex {
    public static FirebaseAppIndex getInstance(Context context) {
        return new FirebaseAppIndex();
    }

    public Task<Void> update(Indexable... indexables) {
        return Tasks.forResult(null);
    }
}
