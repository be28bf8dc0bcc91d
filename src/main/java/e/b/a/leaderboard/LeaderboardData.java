/*
 * Gson-mapped leaderboard response entry: the JSON lists testdata and topperdata become RankInfo
 * and Topper lists, each null when its key is absent.
 */
package e.b.a.leaderboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LeaderboardData {

    @SerializedName("testdata")
    public ArrayList<RankInfo> testData;

    @SerializedName("topperdata")
    public ArrayList<Topper> topperData;

    public ArrayList<RankInfo> getTestData() {
        return testData;
    }

    public ArrayList<Topper> getTopperData() {
        return topperData;
    }
}
