/*
 * Sign-in screen that offers Google sign-in through Firebase or a guest account. Both paths fill
 * the static user fields and then call fetchUserData, which sends them with the stored "uid" and
 * "userid" to SignInViewModel. The reply is saved through AppHelper, and navigateNext picks the
 * next screen. The Google path runs onClick, startGoogleSignIn, onActivityResult (request 9001),
 * firebaseAuthWithGoogle, onFirebaseSignedIn, the messaging-token callback, handleTokenTask and
 * then fetchUserData. The guest path runs from its button through signInAsGuest straight to
 * fetchUserData.
 */
package com.zaltedex.history.signin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltedex.history.activity.MainActivity;
import com.zaltedex.history.profileedit.ProfileEditActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import app.helper.AppHelper;
import e.b.a.model.SignInViewModel;
import e.b.a.model.UserInfo;
import e.b.a.model.UsersData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GoogleSignInActivity extends AppCompatActivity implements View.OnClickListener {

    public static FirebaseAuth auth;
    public static String logTag = "MIK : ";
    public static SignInButton signInButton;
    public GoogleSignInClient signInClient;
    public RelativeLayout rootLayout;
    public static AppHelper appHelper;
    public Button guestButton;
    /**
     * These are static, so they are shared across instances and outlive this activity;
     * fetchUserData reads whatever was set last.
     */
    public static String userName, userEmail, userPhoneNumber, userImageUrl, userAppVersion;
    /**
     * Set to true for Google sign-in and false for guests, and later saved as the preference
     * "self" in the string form "true" or "false".
     */
    public Boolean isSelf;
    public ProgressBar progressBar;
    public Boolean internetAvailable = false;

    /**
     * Only a successful token task goes on to fetchUserData; a failed one ends the flow here.
     */
    private void handleTokenTask(Task<String> task) {
        if (task.isSuccessful()) {
            String token = task.getResult();
            fetchUserData();
        }
    }

    /**
     * Turns the Google ID token into a Firebase credential; the null second argument means no
     * access token is passed.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(GoogleSignInActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        } else {
                            onFirebaseSignedIn();
                        }
                    }
                });
    }

    /**
     * Chooses the next screen. A name of "no" goes to ProfileEditActivity. A name such as "Ann"
     * with rowsUpdated 1 goes to MainActivity and clears the task. A real name with rowsUpdated 0
     * and email "" returns to this screen. Anything else goes to MainActivity without flags.
     */
    public void navigateNext(String userEmail, Integer rowsUpdated, String name){
        Intent intent = new Intent(GoogleSignInActivity.this, MainActivity.class);

        // The name test comes before rowsUpdated, so a user without a name goes to profile editing
        // even when rows were updated.
        if (name == null || name.equals("") || name.equals("no") || name.equals("0")){
            intent = new Intent(GoogleSignInActivity.this, ProfileEditActivity.class);
        }
        else if (rowsUpdated > 0) {
            intent = new Intent(GoogleSignInActivity.this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
            // MainActivity does not lead back to sign-in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (userEmail.equals("")) {
            intent = new Intent(GoogleSignInActivity.this, GoogleSignInActivity.class);
        }
        intent.putExtra("email",userEmail);
        // finish only marks this activity for removal, so startActivity on the next line still
        // runs from it.
        finish();
        startActivity(intent);
    }

    public void signInAsGuest(){
        // The timestamp has one-second resolution, so two guests created within the same second
        // get the same email.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        userName = "Guest User";
        userEmail = "guestuser"+timeStamp+"@gmail.com";
        // The image address is kept encoded and decoded through AppHelper at run time.
        userImageUrl = appHelper.decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2VkdWFwcHMva2lkc2drL2FkbWluL2ltYWdlcy9ndWVzdHVzZXJpbWFnZS5wbmc");
        userPhoneNumber = "";
        userAppVersion = "" + appHelper.getBasicDataVersion();
        isSelf = false;
        fetchUserData();
    }

    public final void startGoogleSignIn(){
        Intent signInIntent = signInClient.getSignInIntent();
        // The request code 9001 must match the check in onActivityResult, or the result is
        // ignored.
        startActivityForResult(signInIntent, 9001);

        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until onActivityResult reports a failure, which prevents a
        // second sign-in intent.
        signInButton.setEnabled(false);

    }

    /**
     * Sends the current static user fields to the server; callers must set userName, userEmail,
     * userImageUrl, userPhoneNumber, userAppVersion and isSelf first.
     */
    public void fetchUserData(){
        SignInViewModel signInViewModel = new SignInViewModel();
        String userId = "";
        appHelper = new AppHelper(GoogleSignInActivity.this);

        // An absent or empty "userid" is sent as "", which the server receives for a first
        // sign-in.
        if (appHelper.getString("userid") != null && !appHelper.getString("userid").equals("")) {
            userId = appHelper.getString("userid");
        }

        String firebaseUid = appHelper.getString("uid");
        // observe is tied to this activity, so the reply is only delivered while the activity is
        // started, and the observer is dropped when it is destroyed.
        signInViewModel.fetchSignIn(userName, userEmail, userImageUrl, userPhoneNumber, userAppVersion, isSelf, 0, firebaseUid, userId)
                .observe(GoogleSignInActivity.this, new Observer<List<UsersData>>() {
            @Override
            public void onChanged(List<UsersData> usersDataList) {
                // The user info sits in the second list element; a reply without it, or with no
                // user in it, takes the else branch.
                if (usersDataList != null && usersDataList.size() > 1 && usersDataList.get(1).getUsersData() != null && usersDataList.get(1).getUsersData().size() > 0) {
                    Log.d("MIK Here", "1");
                    ArrayList<UserInfo> userInfoArrayList = usersDataList.get(1).getUsersData();
                    int rowsUpdated = 0;
                    if (userInfoArrayList != null && userInfoArrayList.size() > 0) {
                        // rowsUpdated is the number of users returned; for example, one user gives
                        // 1, which navigateNext treats as a successful update.
                        rowsUpdated = userInfoArrayList.size();
                    }
                    if (userInfoArrayList != null && userInfoArrayList.size() > 0) {
                        Log.d("MIK Here", "2");
                        appHelper.saveProfileData(userInfoArrayList, "signindata");
                    }

                    // This saves the static email that was sent, not the email the server returns,
                    // which the local variable below holds.
                    appHelper.savePreference("email", userEmail);
                    appHelper.savePreference("self", ""+isSelf);

                    progressBar.setVisibility(View.GONE);
                    // These reads rest on the non-empty userInfo list checked above.
                    String name = userInfoArrayList.get(0).getUsername();
                    if (name == null || name.equals("")){
                        // The "no" marker makes navigateNext open profile editing.
                        name = "no";
                    }
                    String userId = userInfoArrayList.get(0).getUserId();
                    if (userId == null || userId.equals("")){
                        userId= "";
                    }
                    // This local shadows the static userEmail, so navigateNext receives the
                    // server's email.
                    String userEmail = userInfoArrayList.get(0).getEmail();
                    if (userEmail == null || userEmail.equals("")){
                        userEmail= "";
                    }

                    // The saved id is sent back as userId the next time fetchUserData runs.
                    appHelper.savePreference("userid", userId);
                    appHelper.saveProfileData(userInfoArrayList, "profiledata");
                    navigateNext(userEmail, rowsUpdated, name);
                }
                else{
                    // Any empty response relaunches this screen in place of the current one.
                    finish();
                    startActivity(new Intent(GoogleSignInActivity.this, GoogleSignInActivity.class));
                }
            }
        });
    }

    public void onFirebaseSignedIn(){
        progressBar.setVisibility(View.VISIBLE);
        auth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = auth.getCurrentUser();
        userImageUrl = "";
        // The string concatenation turns a null display name into the text "null"; the email,
        // assigned directly, can stay null.
        userName = "" + firebaseUser.getDisplayName();
        userEmail = firebaseUser.getEmail();
        userImageUrl = "" + firebaseUser.getPhotoUrl();
        userPhoneNumber = "" + firebaseUser.getPhoneNumber();
        userAppVersion = "" + appHelper.getBasicDataVersion();
        isSelf = true;
        // The token is fetched asynchronously, so fetchUserData runs only after its callback, once
        // all the fields above are set.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        handleTokenTask(task);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // Google Login success, now authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                // Any exception thrown while starting the Firebase exchange is caught and not
                // reported.
                try {
                    firebaseAuthWithGoogle(account);
                } catch (Exception e){

                }
            } else {
                // Google Login failed, update UI appropriately
                progressBar.setVisibility(View.GONE);
                Toast.makeText(GoogleSignInActivity.this, "Google Sign In Failed. Try Again.",Toast.LENGTH_SHORT).show();
                Log.d(logTag, "Sign in Failed");
                // This re-enables the button that startGoogleSignIn disabled, so the user can try
                // again.
                signInButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the Google button is routed here; the guest button has its own listener.
        if(view.getId() == com.zaltedex.history.R.id.sign_in_button) {
            startGoogleSignIn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // appHelper is built before super.onCreate because later steps in this method use it.
        appHelper = new AppHelper(GoogleSignInActivity.this);
        appHelper.getString("email");
        super.onCreate(savedInstanceState);

        setContentView(com.zaltedex.history.R.layout.sign_in);
        logTag = "MIK : ";
        // Initializing Instances
        auth = FirebaseAuth.getInstance();
        signInButton = (SignInButton) findViewById(com.zaltedex.history.R.id.sign_in_button);
        signInButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(com.zaltedex.history.R.id.progressBar);
        rootLayout = (RelativeLayout) findViewById(com.zaltedex.history.R.id.abc);

        GoogleSignInOptions.Builder optionBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requesting an ID token with the web client id is what lets acct.getIdToken() in
        // firebaseAuthWithGoogle return a token for Firebase.
        optionBuilder.requestIdToken(getString(com.zaltedex.history.R.string.default_web_client_id));
        optionBuilder.requestEmail();
        GoogleSignInOptions gso = optionBuilder.build();

        signInClient = GoogleSignIn.getClient(this, gso);

        guestButton = (Button) findViewById(com.zaltedex.history.R.id.guestuserbutton);
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // This blocks repeated taps while the guest request is running.
                guestButton.setClickable(false);
                signInAsGuest();
            }
        });

        // Connectivity is checked only once, at creation.
        internetAvailable = appHelper.isNetworkConnected();
        if(!internetAvailable){
            // setOnClickListener makes a view clickable, so these calls must come after the
            // listeners are set.
            guestButton.setClickable(false);
            signInButton.setClickable(false);
            // The indefinite snackbar stays on screen until its action is used.
            Snackbar snackbar = Snackbar.make(rootLayout, getResources().getString(com.zaltedex.history.R.string.internet_connect), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getResources().getString(com.zaltedex.history.R.string.refresh), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh restarts the activity, which runs the connectivity check again.
                    Intent intent = new Intent(GoogleSignInActivity.this, GoogleSignInActivity.class);
                    finish();
                    startActivity(intent);
                }
            });
            snackbar.show();
        }
        else{
            guestButton.setClickable(true);
            signInButton.setClickable(true);
        }

    }
}
