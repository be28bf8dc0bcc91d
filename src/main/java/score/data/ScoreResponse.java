/*
 * One response element with two ScoreItem lists read from the testscores and addpapersdata keys; a
 * list is null when its key is absent.
 */
package score.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScoreResponse {

    @SerializedName("testscores")
    public ArrayList<ScoreItem> testScores;

    @SerializedName("addpapersdata")
    public ArrayList<ScoreItem> addPapersData;

    public ArrayList<ScoreItem> getAddPapersData() {
        return addPapersData;
    }

    public ArrayList<ScoreItem> getTestScores() {
        return testScores;
    }
}
