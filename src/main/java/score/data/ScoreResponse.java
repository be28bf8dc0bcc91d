package score.data;

import java.util.ArrayList;

/**
 * JSON holder with two score lists; either may be null if its key is absent.
 */
public class ScoreResponse {

    @e.c.e.x.c_2("testscores")
    public ArrayList<ScoreItem> testScores;

    @e.c.e.x.c_2("addpapersdata")
    public ArrayList<ScoreItem> addPapersData;

    public ArrayList<ScoreItem> getAddPapersData() {
        return addPapersData;
    }

    public ArrayList<ScoreItem> getTestScores() {
        return testScores;
    }
}
