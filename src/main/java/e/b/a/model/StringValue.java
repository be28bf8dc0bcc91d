/*
 * Gson-mapped wrapper for one string, read from the stringvalue key.
 */
package e.b.a.model;

import com.google.gson.annotations.SerializedName;

public class StringValue {
    @SerializedName("stringvalue")
    public String stringValue;

    public String getStringValue() {
        return stringValue;
    }
}
