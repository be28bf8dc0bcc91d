// Stand-in for Firebase Auth (not Google's code): the result of a sign-in; the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
