/*
 * Robolectric tests of the leaderboard screen. The first test registers a fresh user, uploads a
 * score of 999999999, and saves a cached leaderboard of Base64 fields. It checks that creating the
 * screen shows that cache, and that starting it then fetches the real list. The list is measured
 * and laid out by hand so the RecyclerView binds rows, and text() reads a bound row's TextView.
 * The second test feeds replies without toppers and checks that the list stays hidden, both fresh
 * and from the cache.
 */
package com.zaltedex.history.leaderboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.retrofitapi.ApiInterface;

import app.helper.AppHelper;
import e.b.a.leaderboard.LeaderboardData;
import e.b.a.network.ApiClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /** The cached list shows first; then the back end's rank, score and toppers replace it. */
    @Test
    public void cachedListThenRankAndToppersFromBackEnd() throws Exception {
        AppHelper prefs = new AppHelper(RuntimeEnvironment.getApplication());
        String name = "Topper" + System.nanoTime();
        String userId = AppTest.registerUser(name);
        // The score 999999999 makes this user's row easy to recognise in the fetched data.
        ApiClient.getRetrofit().create(ApiInterface.class).testscoreapi(userId, "1", "999999999", "1", "60", prefs.getApiKey()).execute();
        prefs.savePreference("userid", userId);
        // The cache holds two objects: one with testdata (yourrank, score) and one with
        // topperdata. Every value is Base64, so "77" is stored encoded and shown decoded.
        String cached = "[{\"testdata\":[{\"yourrank\":\"" + prefs.encodeBase64("77") + "\",\"score\":\"" + prefs.encodeBase64("5")
                + "\"}]},{\"topperdata\":[{\"toppername\":\"" + prefs.encodeBase64("Cached") + "\",\"sumscore\":\"" + prefs.encodeBase64("5")
                + "\",\"photo\":\"\",\"state_name\":\"\"}]}]";
        // The cache key is "toppers" followed by the basic-data version.
        prefs.saveToppers(new Gson().fromJson(cached, new TypeToken<List<LeaderboardData>>() {}.getType()), "toppers" + prefs.getBasicDataVersion());

        // Only created: the fetched list can't reach the screen before it is started.
        ActivityController<LeaderboardListActivity> controller = Robolectric.buildActivity(LeaderboardListActivity.class).create();
        RecyclerView list = controller.get().recyclerView;
        // Without a size and a layout the RecyclerView binds no rows, so it is given exactly 480
        // by 1600 px before rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Position 0 is the rank row and position 1 the first topper, so the cached rank 77 and
        // the name "Cached" appear there.
        assertEquals("77", text(list, 0, R.id.testname));
        assertEquals("Cached", text(list, 1, R.id.name));

        controller.start().resume().visible();
        // The fetched list has replaced the cache once totlattempt at position 0 reads the
        // uploaded score.
        AppTest.waitFor("the fetched leaderboard", () -> "999999999".equals(text(list, 0, R.id.totlattempt)));
        int rank = Integer.parseInt(text(list, 0, R.id.testname));
        // Toppers start at position 1, so the rank shown at position 0 is also the position of
        // this user's row; for example, rank 3 sits at position 3. Scrolling makes that row bound.
        list.scrollToPosition(rank);
        AppTest.waitFor("your topper row", () -> text(list, rank, R.id.name) != null);
        assertEquals(name, text(list, rank, R.id.name));
        assertEquals("999999999", text(list, rank, R.id.score));
    }

    /** A reply without the topper entry, or with one that holds no toppers, leaves the list hidden, now and when the screen opens again on that cache. */
    @Test
    public void replyWithoutToppersKeepsListHidden() {
        Retrofit api = ApiClient.getRetrofit();
        // The first reply holds only testdata; the second adds an empty object where topperdata
        // would be.
        for (String reply : new String[] {"[{\"testdata\":[]}]", "[{\"testdata\":[]},{}]"}) {
            ApiClient.retrofit = AppTest.answering(api, reply);
            LeaderboardListActivity screen = Robolectric.buildActivity(LeaderboardListActivity.class).setup().get();
            AppTest.waitFor("the reply", () -> screen.progressBar.getVisibility() == View.GONE);
            assertEquals(View.GONE, screen.recyclerView.getVisibility());
            // A second screen that is only created reads the cache left by the reply and must also
            // keep the list hidden.
            assertEquals(View.GONE, Robolectric.buildActivity(LeaderboardListActivity.class).create().get().recyclerView.getVisibility());
        }
        // Resets the shared static field so the fixed reply does not stay in place for later
        // tests.
        ApiClient.retrofit = null;
    }

    /**
     * Returns null for a position with no bound view holder, for example one scrolled off screen,
     * so callers can poll until the row binds.
     */
    static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
