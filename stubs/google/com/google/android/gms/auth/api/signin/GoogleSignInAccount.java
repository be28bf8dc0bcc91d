// Stand-in for Google Sign-In (not Google's code), in place of the account class that play-services-base carries: the chosen account; a test answers the sign-in intent with string extras "email", "displayName", "photoUrl", "idToken" (no "email": failed/cancelled).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    public static final Map<String, GoogleSignInAccount> byIdToken = new HashMap<>();
    private final String email, displayName, photoUrl, idToken;

    public GoogleSignInAccount(String email, String displayName, String photoUrl, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        byIdToken.put(idToken, this);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return idToken;
    }
}
