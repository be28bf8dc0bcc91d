/*
 * Gson-mapped app settings response: the states list and the appconstants list of StringValue
 * entries, each null when its key is absent.
 */
package e.b.a.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppData {
    @SerializedName("states")
    public ArrayList<State> states;
    @SerializedName("appconstants")
    public ArrayList<StringValue> appConstants;

    public ArrayList<StringValue> getAppConstants() {
        return appConstants;
    }

    public ArrayList<State> getStates() {
        return states;
    }
}
