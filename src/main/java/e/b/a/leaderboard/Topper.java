/*
 * Gson-mapped leaderboard entry for one topper: state, name, photo and summed score, all strings.
 * ToppersAdapter passes each through decodeBase64 and parses sumScore as a number before rounding
 * it up.
 */
package e.b.a.leaderboard;

import com.google.gson.annotations.SerializedName;

public class Topper {

    @SerializedName("state_name")
    public String stateName;

    @SerializedName("toppername")
    public String topperName;

    @SerializedName("photo")
    public String photo;

    @SerializedName("sumscore")
    public String sumScore;

    public String getPhoto() {
        return photo;
    }

    public String getStateName() {
        return stateName;
    }

    public String getSumScore() {
        return sumScore;
    }

    public String getTopperName() {
        return topperName;
    }
}
