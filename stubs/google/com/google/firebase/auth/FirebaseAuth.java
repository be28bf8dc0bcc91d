// Stand-in for Firebase Auth (not Google's code): signs in the Google account behind a credential and keeps it as the current user.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignInAccount.byIdToken.get(credential.idToken);
        if (account == null) {
            return Tasks.forException(new IllegalArgumentException("unknown id token"));
        }
        currentUser = new FirebaseUser(account);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
