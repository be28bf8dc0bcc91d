/*
 * Gson-mapped rank row holding the user's rank and score as strings; ToppersAdapter's header row
 * shows both after decodeBase64.
 */
package e.b.a.leaderboard;

import com.google.gson.annotations.SerializedName;

public class RankInfo {

    @SerializedName("yourrank")
    public String yourRank;

    @SerializedName("score")
    public String score;


    public String getScore() {
        return score;
    }

    public String getYourRank() {
        return yourRank;
    }
}
