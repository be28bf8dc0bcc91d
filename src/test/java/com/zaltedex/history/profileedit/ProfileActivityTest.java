/*
 * Exercises the profile screen against the back end that the build starts: a signed-in user's
 * profile and weekly time, logging out, the night-mode switch and the guest sign-in prompt. Each
 * test writes its setup into the application's shared preferences through prefs before building
 * ProfileActivity, then checks the views, toasts and the screen the activity starts next.
 */
package com.zaltedex.history.profileedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.retrofitapi.ApiInterface;
import com.zaltedex.history.services.TimeAnalyticsService;
import com.zaltedex.history.signin.GoogleSignInActivity;

import app.helper.AppHelper;
import e.b.a.model.UserInfo;
import e.b.a.network.ApiClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Built on the Robolectric application, so it reads and writes the same preferences the
     * screens under test use.
     */
    private final AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());

    /** The profile comes from profile_data_api, today's bar sums timeanalytics, and log out clears the user. */
    @Test
    public void showsBackEndProfileAndWeeklyTimeThenLogsOut() throws Exception {
        // nanoTime makes the address new on each run, so the sign-in on the shared back end always
        // creates a fresh user.
        String email = "p" + System.nanoTime() + "@example.com";
        ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
        String userId = api.dosignin("P", email, "", "", "1.0", true, 0, "", "").execute().body().get(1).getUsersData().get(0).getUserId();
        // Sets the profile fields (name, gender, phone) that the screen later shows.
        api.addusersinfo("Asha", email, "Female", "", "4", "", "98765", "key").execute();
        prefs.savePreference("userid", userId);
        prefs.savePreference("email", email);
        // Two rows for today and one long past; the old row must be left out of both today's bar
        // and the weekly average asserted below.
        for (String[] row : new String[][] {{prefs.formatDate("dd.MM.yyyy"), "1800"}, {prefs.formatDate("dd.MM.yyyy"), "1900"}, {"01.01.2000", "9999"}}) {
            // Each row is recorded the way the app records it, through a TimeAnalyticsService
            // start command carrying date and timediff extras.
            Robolectric.buildService(TimeAnalyticsService.class, new Intent().putExtra("date", row[0]).putExtra("timediff", row[1])).create().startCommand(0, 1);
        }
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = screen.get();
        TextView name = activity.findViewById(R.id.username);
        // The profile arrives from the network after setup, so the looper runs until the name
        // shows.
        AppTest.waitFor("profile", () -> name.getText().toString().equals("Asha"));
        assertEquals("Female", ((TextView) activity.findViewById(R.id.gender)).getText().toString());
        assertEquals("98765", ((TextView) activity.findViewById(R.id.phonenumber)).getText().toString());
        assertEquals("बिहार", ((TextView) activity.findViewById(R.id.country)).getText().toString());
        activity.findViewById(R.id.l7).performClick();
        // 3700 s is 61 min 40 s, shown as 1 hr 1 min with the leftover seconds dropped.
        assertEquals("1 hr 1 min", ShadowToast.getTextOfLatestToast()); // 1800 + 1900 s today
        // 3700 s over 7 days is about 528 s a day, roughly 8.8 min, shown as 8; the 9999 s from
        // 2000 would push this far higher.
        assertEquals("8", ((TextView) activity.findViewById(R.id.min)).getText().toString()); // 3700 s / 7 days

        ViewGroup profile = activity.findViewById(R.id.profiledata);
        ((ViewGroup) profile.getChildAt(profile.getChildCount() - 1)).getChildAt(1).performClick(); // log out
        assertEquals("", prefs.getString("email"));
        assertEquals("", prefs.getString("userid"));
        assertEquals(GoogleSignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.destroy(); // a screen left open in this sandbox would be restarted when a later test changes the night mode
    }

    /** The switch stores "nightmode" and restarts the screen in night, then day, configuration. */
    @Test
    public void nightModeSwitchStoresChoice() {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        // The click saves the choice, finishes this screen and starts a new ProfileActivity.
        controller.get().findViewById(R.id.switch2).performClick();
        assertTrue(prefs.prefs.getBoolean("nightmode", false));
        assertTrue(controller.get().isFinishing());
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), restart.getComponent().getClassName());
        controller.destroy();
        // Building from the restart intent stands in for the relaunch a phone would do.
        controller = Robolectric.buildActivity(ProfileActivity.class, restart).setup();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(backgroundIsDark(controller.get()));

        controller.get().findViewById(R.id.switch2).performClick();
        assertFalse(prefs.prefs.getBoolean("nightmode", true));
        restart = shadowOf(controller.get()).getNextStartedActivity();
        controller.destroy();
        ProfileActivity day = Robolectric.buildActivity(ProfileActivity.class, restart).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, day.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertFalse(backgroundIsDark(day));
    }

    private static boolean backgroundIsDark(ProfileActivity activity) {
        TypedValue background = new TypedValue();
        // With resolveRefs true, data holds the resolved colour, so a white background reads 255
        // and a black one 0.
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        return Color.red(background.data) < 128;
    }

    /** A guest ("self" is "false") sees the sign-in prompt, which opens sign-in. */
    @Test
    public void guestSeesSignInPrompt() {
        UserInfo guest = new UserInfo();
        guest.username = "Guest User";
        // A cached profile plus self set to false marks the user as a guest.
        prefs.saveProfileData(List.of(guest), "profiledata");
        prefs.savePreference("self", "false");
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity activity = screen.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signinlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profiledata).getVisibility());
        activity.findViewById(R.id.signinbutton).performClick();
        assertEquals(GoogleSignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();
    }
}
