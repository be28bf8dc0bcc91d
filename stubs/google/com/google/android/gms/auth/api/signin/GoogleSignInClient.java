// Stand-in for Google Sign-In (not Google's code): gives the sign-in intent; its answer is read by Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
