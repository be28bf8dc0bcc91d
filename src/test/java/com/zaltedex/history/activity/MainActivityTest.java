/*
 * Robolectric tests of the hub screen. The first test clicks each button and reads back the
 * activity that click started. The second builds the screen three times under growing stored
 * preferences and checks whether each build started the score service. Each build reads the
 * preferences saved so far, so the order of the saves decides what the later builds see.
 */
package com.zaltedex.history.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltedex.history.R;
import com.zaltedex.history.alerts.AlertListActivity;
import com.zaltedex.history.favorites.FavListActivity;
import com.zaltedex.history.leaderboard.LeaderboardListActivity;
import com.zaltedex.history.profileedit.ProfileActivity;
import com.zaltedex.history.quiz.QuizListActivity;
import com.zaltedex.history.services.MyScoreService;

import app.helper.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Each hub button opens its screen. */
    @Test
    public void entriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and screens are parallel arrays: the button at index i must open the screen at index
        // i, so a new button needs an entry in both arrays at the same index.
        int[] ids = {R.id.study, R.id.quizzes, R.id.favourites, R.id.alerts, R.id.leaderboard, R.id.profile};
        Class<?>[] screens = {MainCategoryActivity.class, QuizListActivity.class, FavListActivity.class,
                AlertListActivity.class, LeaderboardListActivity.class, ProfileActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Score sync starts for a stored user until "scoreadded" is "YES"; never without a user. */
    @Test
    public void startsScoreSyncOnlyWhileNotDone() {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        // No "userid" is stored yet, so this first build must start no service at all.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService());
        prefs.savePreference("userid", "5");
        Intent sync = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService();
        assertEquals(MyScoreService.class.getName(), sync.getComponent().getClassName());
        // Once "scoreadded" is "YES", the next build must start nothing, even though the user id
        // is still stored.
        prefs.savePreference("scoreadded", "YES");
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService());
    }
}
