/*
 * Gson-mapped wrapper holding the usersdata list of UserInfo returned by sign-in and add-user
 * requests.
 */
package e.b.a.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UsersData {

    @SerializedName("usersdata")
    public ArrayList<UserInfo> usersData;

    public ArrayList<UserInfo> getUsersData() {
        return usersData;
    }
}
