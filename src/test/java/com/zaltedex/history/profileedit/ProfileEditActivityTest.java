package com.zaltedex.history.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainActivity;
import com.zaltedex.history.retrofitapi.ApiInterface;

import app.helper.AppHelper;
import e.b.a.model.UserInfo;
import e.b.a.network.ApiClient;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    /** With no cached profile, or an empty one, the form opens empty. */
    @Test
    public void opensWithoutCachedProfile() throws Exception {
        // A first build with basic data saved but no profile written by this test must open
        // without failing.
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        // Basic data is stored under a key holding the current basic-data version, the key the
        // form looks for.
        prefs.saveBasicData(ApiClient.getRetrofit().create(ApiInterface.class).getBasicInfoData("").execute().body(), "basicdata_" + prefs.getBasicDataVersion());
        Robolectric.buildActivity(ProfileEditActivity.class).setup();
        // An empty profile list is the second case: still an empty name field.
        prefs.saveProfileData(new ArrayList<>(), "profiledata");
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("", ((EditText) activity.findViewById(R.id.ed1)).getText().toString());
    }

    /** An empty name is refused with its message; a failed submit can be sent again; a full form is stored by the back end and restarts MainActivity. */
    @Test
    public void emptyNameIsRefusedThenFullFormIsStored() throws Exception {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        String email = "e" + System.nanoTime() + "@example.com";
        prefs.saveBasicData(api.getBasicInfoData("").execute().body(), "basicdata_" + prefs.getBasicDataVersion());
        // The sign-in reply's user list becomes the cached profile the form starts from.
        prefs.saveProfileData(api.dosignin("E", email, "", "", "1.0", true, 0, "", "").execute().body().get(1).getUsersData(), "profiledata");
        prefs.savePreference("email", email);
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        View submit = activity.findViewById(R.id.buttonsubmit);

        submit.performClick();
        // The snackbar is posted to the main looper, so it is run before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("अपना नाम लिखें!", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertTrue(submit.isClickable()); // nothing sent

        ((EditText) activity.findViewById(R.id.ed1)).setText("Ravi");
        ((EditText) activity.findViewById(R.id.ed5)).setText("91234");
        ((Spinner) activity.findViewById(R.id.statespinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Every call now fails with an offline IOException, so this submit must fail.
        ApiClient.retrofit = AppTest.answering(ApiClient.getRetrofit(), null);
        submit.performClick();
        // Submit is disabled while the request is in flight, which blocks a double send.
        assertFalse(submit.isClickable());
        // After the failure the button is enabled again and the progress bar hidden, so the user
        // can resend.
        AppTest.waitFor("the failed submit", submit::isClickable);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());
        // Clearing the override lets this retry reach the real back end.
        ApiClient.retrofit = null;
        submit.performClick();
        AppTest.waitFor("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Equality, not a bit test, so no flag beyond these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        UserInfo stored = api.usersinfo(prefs.loadProfileData("profiledata").get(0).getUserId()).execute().body().get(0);
        assertEquals("Ravi", stored.getUsername());
        // Gender was never touched, so this is the form's default choice.
        assertEquals("Male", stored.getGender());
        assertEquals("91234", stored.getPhoneNumber());
        assertEquals("असम", stored.getState()); // the third state
    }
}
