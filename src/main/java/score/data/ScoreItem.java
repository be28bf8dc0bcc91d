package score.data;

/**
 * One score record from JSON; every field is kept as a String, including score and date.
 */
public class ScoreItem {

    @e.c.e.x.c_2("_id")
    public String recordId;

    @e.c.e.x.c_2("testid")
    public String testId;

    @e.c.e.x.c_2("testscore")
    public String testScore;

    @e.c.e.x.c_2("testdate")
    public String testDate;

    @e.c.e.x.c_2("quizid")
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
