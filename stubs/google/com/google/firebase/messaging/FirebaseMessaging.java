// Stand-in for Firebase Cloud Messaging (not Google's code): the token is a random UUID made on the device once and kept.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}
