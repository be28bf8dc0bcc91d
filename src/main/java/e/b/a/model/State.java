/*
 * Gson-mapped state record: the JSON _id key maps to recordId and state_name to stateName, both
 * kept as strings.
 */
package e.b.a.model;

import com.google.gson.annotations.SerializedName;

public class State {
    @SerializedName("_id")
    public String recordId;
    @SerializedName("state_name")
    public String stateName;

    public String getStateName() {
        return stateName;
    }

    public String getRecordId() {
        return recordId;
    }
}
