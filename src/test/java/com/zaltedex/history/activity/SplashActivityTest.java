package com.zaltedex.history.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.signin.GoogleSignInActivity;

import app.helper.AppHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Without cached basic data the download lands in the cache and the splash routes on. */
    @Test
    public void downloadsBasicDataThenRoutesToSignIn() {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent service = shadowOf(splash.get()).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(com.zaltedex.history.services.MyBasicInfoService.class, service).create().startCommand(0, 1);
        AppTest.waitFor("basic data", () -> prefs.loadBasicData("basicdata_" + prefs.getBasicDataVersion()) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GoogleSignInActivity.class.getName(), next.getComponent().getClassName());
    }
}
