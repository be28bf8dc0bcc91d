package com.zaltedex.history.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.profileedit.ProfileEditActivity;

import app.helper.AppHelper;
import e.b.a.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInActivityTest {

    /** A guest is registered through reg_api and, having no name yet, sent to ProfileEditActivity. */
    @Test
    public void guestSignInRegistersAndOpensProfileEdit() {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        activity.findViewById(R.id.guestuserbutton).performClick();
        assertEquals(ProfileEditActivity.class.getName(), next(activity).getComponent().getClassName());
        AppHelper prefs = new AppHelper(activity);
        assertTrue(prefs.getString("email").matches("guestuser\\d{8}_\\d{6}@gmail\\.com"));
        assertFalse(prefs.getString("userid").isEmpty());
        assertEquals("false", prefs.getString("self"));
    }

    /** A reply without the user entry, or with no user in it, stores nothing and reopens the sign-in screen. */
    @Test
    public void replyWithoutUserReopensSignIn() {
        for (String reply : new String[] {"[{\"status\":\"ok\"}]", "[{\"status\":\"ok\"},{\"usersdata\":[]}]"}) {
            ApiClient.retrofit = AppTest.answering(ApiClient.getRetrofit(), reply);
            GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
            activity.findViewById(R.id.guestuserbutton).performClick();
            assertEquals(GoogleSignInActivity.class.getName(), next(activity).getComponent().getClassName());
            assertEquals("", new AppHelper(activity).getString("email"));
        }
        ApiClient.retrofit = null;
    }

    /** A Google account answered through the stand-ins signs in and reaches the next screen. */
    @Test
    public void googleSignInReachesNextScreen() {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        String email = "g" + System.nanoTime() + "@example.com";
        Intent answer = new Intent().putExtra("email", email).putExtra("displayName", "G User")
                .putExtra("idToken", "token-" + email);
        answer(activity, Activity.RESULT_OK, answer);
        assertEquals(ProfileEditActivity.class.getName(), next(activity).getComponent().getClassName());
        AppHelper prefs = new AppHelper(activity);
        assertEquals(email, prefs.getString("email"));
        assertEquals("true", prefs.getString("self"));
    }

    /** A cancelled answer shows the failure toast and enables the button again. */
    @Test
    public void cancelledSignInShowsToastAndReenablesButton() {
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        answer(activity, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Google Sign In Failed. Try Again.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.sign_in_button).isEnabled());
    }

    private static void answer(GoogleSignInActivity activity, int resultCode, Intent data) {
        ((ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick(); // the inner button
        assertFalse(activity.findViewById(R.id.sign_in_button).isEnabled());
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), resultCode, data);
    }

    private static Intent next(Activity activity) {
        AppTest.waitFor("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
