package alerts;

/**
 * One alert as received from the network JSON; field names match JSON keys.
 */
public class AlertItem {

    @e.c.e.x.c_2("title")
    public String title;

    @e.c.e.x.c_2("message")
    public String message;

    @e.c.e.x.c_2("link")
    public String link;

    @e.c.e.x.c_2("dated")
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
