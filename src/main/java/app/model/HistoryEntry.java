/*
 * Holds a date and a time difference as strings, filled by Gson from the JSON keys "date" and
 * "timediff" or by the constructor, and returned through getters.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class HistoryEntry {
    @SerializedName("date")
    public String date;

    @SerializedName("timediff")
    public String timeDiff;

    // Constructor with data
    public HistoryEntry(String subject, String date, String timeDiff) {
        this.date = date;
        this.timeDiff = timeDiff;
    }

    // Getters
    public String getDate() {
        return date;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

}
