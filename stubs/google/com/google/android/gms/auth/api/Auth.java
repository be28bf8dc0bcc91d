// Stand-in for Google Sign-In (not Google's code): reads the sign-in answer, see GoogleSignInAccount for its extras.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> new GoogleSignInResult(
            data == null || data.getStringExtra("email") == null ? null : new GoogleSignInAccount(data.getStringExtra("email"),
                    data.getStringExtra("displayName"), data.getStringExtra("photoUrl"), data.getStringExtra("idToken")));
}
