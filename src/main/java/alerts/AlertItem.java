/*
 * Holds one alert as Gson maps it from the JSON keys title, message, link and dated, the same
 * names as the local alerts table's columns.
 */
package alerts;

import com.google.gson.annotations.SerializedName;

public class AlertItem {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    @SerializedName("link")
    public String link;

    @SerializedName("dated")
    public String dated;

    public String getDated() {
        return dated;
    }

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

}
