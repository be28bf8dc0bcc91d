// Stand-in for Google Sign-In (not Google's code): the API that turns the sign-in answer into a result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
