/*
 * Robolectric tests of how the splash screen routes. Without cached basic data, the screen starts
 * a download service. The test runs that service by hand, waits until the key "basicdata_" plus
 * the version holds data, then advances the main looper so the delayed route fires. With the cache
 * already filled, route() checks the 2 s delay from both sides.
 */
package com.zaltedex.history.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.signin.GoogleSignInActivity;

import app.helper.AppHelper;
import e.b.a.model.AppData;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Without cached basic data the download lands in the cache and the splash routes on, also after the user left and came back. */
    @Test
    public void downloadsBasicDataThenRoutesToSignIn() {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pausing and resuming stands for the user leaving and coming back; the started service is
        // read only after that.
        splash.pause().resume();
        Intent service = shadowOf(splash.get()).getNextStartedService();
        assertNotNull(service);
        // Robolectric does not run started services by itself, so the intent the splash started is
        // handed to a built service and its command is run with start id 1.
        Robolectric.buildService(com.zaltedex.history.services.MyBasicInfoService.class, service).create().startCommand(0, 1);
        AppTest.waitFor("basic data", () -> prefs.loadBasicData("basicdata_" + prefs.getBasicDataVersion()) != null);
        // Four seconds of main-looper time covers the 2 s route delay with margin once the data is
        // stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GoogleSignInActivity.class.getName(), next.getComponent().getClassName());
    }

    /** With cached basic data it routes after 2 s: to MainActivity when an email is stored, else to sign-in. */
    @Test
    public void cachedBasicDataRoutesAfterTwoSeconds() {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        prefs.saveBasicData(List.of(new AppData()), "basicdata_" + prefs.getBasicDataVersion());
        assertEquals(GoogleSignInActivity.class.getName(), route().getComponent().getClassName());
        prefs.savePreference("email", "someone@example.com");
        Intent main = route();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra is compared as the string "true", not as a boolean.
        assertEquals("true", main.getStringExtra("savedinfo"));
    }

    /**
     * Builds a fresh splash and pins the delay between 1.9 s and 2.1 s: nothing has started at
     * 1900 ms, and an activity has started 200 ms later.
     */
    private static Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }
}
