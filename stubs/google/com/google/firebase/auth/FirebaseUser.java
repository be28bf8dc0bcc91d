// Stand-in for Firebase Auth (not Google's code): a user made from the Google account behind the credential.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class FirebaseUser {
    private final GoogleSignInAccount account;

    FirebaseUser(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getEmail() {
        return account.getEmail();
    }

    public Uri getPhotoUrl() {
        return account.getPhotoUrl();
    }

    public String getPhoneNumber() {
        return null;
    }
}
