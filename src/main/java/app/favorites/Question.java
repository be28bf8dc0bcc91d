/*
 * Holds one quiz question as read by Gson, with each field mapped from the JSON key named in its
 * annotation. The question, option and explanation texts are stored Base64-encoded, and the
 * adapters decode them when shown. The answer is a plain option letter. The record id and type
 * identify the favorite to remove from the database.
 */
package app.favorites;

import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * Maps the JSON key "_id"; it is passed with the type to removeFavorite.
     */
    @SerializedName("_id")
    public String recordId;
    @SerializedName("question")
    public String question;

    @SerializedName("opta")
    public String optionA;

    @SerializedName("optb")
    public String optionB;

    @SerializedName("optc")
    public String optionC;

    @SerializedName("optd")
    public String optionD;

    /**
     * QuestionPagerAdapter compares it exactly against lowercase "a" to "d" to color the correct
     * option.
     */
    @SerializedName("ans")
    public String answer;

    @SerializedName("explanation")
    public String explanation;

    @SerializedName("subject")
    public String subject;

    /**
     * Numeric text that QuestionPagerAdapter parses with Integer.parseInt when the subject label
     * is tapped.
     */
    @SerializedName("subjectid")
    public String subjectId;
    @SerializedName("type")
    public String type;
    // Constructor to initialize all fields
    public Question(String _id, String question, String optionA, String optionB, String optionC, String optionD, String answer, String explanation, String examname, String examId, String subject, String subjectId, String type) {
        this.recordId=_id;
        this.question = question;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.answer = answer;
        this.explanation = explanation;
        this.subject = subject;
        this.subjectId = subjectId;
        this.type=type;
    }

    // Getter for answer
    public String getAnswer() {
        return answer;
    }

    // Getter for explanation
    public String getExplanation() {
        return explanation;
    }

    // Getter for optionA
    public String getOptionA() {
        return optionA;
    }

    // Getter for optionB
    public String getOptionB() {
        return optionB;
    }

    // Getter for optionC
    public String getOptionC() {
        return optionC;
    }

    // Getter for optionD
    public String getOptionD() {
        return optionD;
    }

    // Getter for question
    public String getQuestion() {
        return question;
    }

    // Getter for subject
    public String getSubject() {
        return subject;
    }

    // Getter for subjectId
    public String getSubjectId() {
        return subjectId;
    }

    public String getType() {
        return type;
    }

    public String getRecordId() {
        return recordId;
    }
}
