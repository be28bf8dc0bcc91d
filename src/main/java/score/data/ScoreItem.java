/*
 * One score record as Gson maps it: record id, test id, score, date and quiz id, all kept as
 * strings exactly as the JSON carries them.
 */
package score.data;

import com.google.gson.annotations.SerializedName;

public class ScoreItem {

    @SerializedName("_id")
    public String recordId;

    @SerializedName("testid")
    public String testId;

    @SerializedName("testscore")
    public String testScore;

    @SerializedName("testdate")
    public String testDate;

    @SerializedName("quizid")
    public String quizId;

    public String getQuizId() {
        return quizId;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getTestId() {
        return testId;
    }

    public String getTestScore() {
        return testScore;
    }

    public String getRecordId() {
        return recordId;
    }
}
