// Stand-in for Firebase Auth (not Google's code): a Google credential, known by its id token.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
