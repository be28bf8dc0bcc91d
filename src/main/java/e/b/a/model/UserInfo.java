/*
 * Gson-mapped user profile returned by the usersinfo request of UserInfoViewModel: eight string
 * fields, each filled from its JSON key, with photo and realphoto kept as separate values. Gson
 * leaves a field null when its key is missing, so every getter can return null.
 */
package e.b.a.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("username")
    public String username;
    @SerializedName("state")
    public String state;
    @SerializedName("photo")
    public String photo;
    @SerializedName("realphoto")
    public String realPhoto;
    @SerializedName("gender")
    public String gender;
    @SerializedName("email")
    public String email;
    @SerializedName("userid")
    public String userId;
    @SerializedName("phonenumber")
    public String phoneNumber;

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRealPhoto() {
        return realPhoto;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
