/*
 * Declares the Retrofit endpoints the app calls on its server-side PHP scripts. Most send
 * form-encoded POST bodies, and each returns a Call that the caller must run, either synchronously
 * or with a callback. Methods return either a parsed list of model objects or a raw ResponseBody
 * that the caller reads itself. One method uses GET with query parameters instead of a form body.
 */
package com.zaltedex.history.retrofitapi;

import androidx.annotation.Keep;

import e.b.a.model.AppData;
import e.b.a.model.UserInfo;
import e.b.a.model.UsersData;
import alerts.AlertItem;
import e.b.a.leaderboard.LeaderboardData;
import score.data.ScoreResponse;

import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

public interface ApiInterface {
    @Keep
    @FormUrlEncoded
    @POST("basicinfo_api.php")
    Call<List<AppData>> getBasicInfoData(@Field("apikey") String api_key);
    @Keep
    @FormUrlEncoded
    @POST("leaderboard_api.php")
    Call<List<LeaderboardData>> getLeaderboard(@Field("userid") String uid, @Field("apikey") String api_key);
    @Keep
    @FormUrlEncoded
    @POST("send_score_data.php")
    Call<List<ScoreResponse>> getScoreData(@Field("userid") String uid, @Field("apikey") String api_key);
    @Keep
    @FormUrlEncoded
    @POST("profile_data_api.php")
    Call<List<UserInfo>> usersinfo(@Field("userid") String uid);
    @Keep
    @FormUrlEncoded
    @POST("profile_api.php")
    Call<List<UsersData>> addusersinfo(@Field("username") String uname, @Field("email") String email, @Field("gender") String gender, @Field("dob") String dob, @Field("state") String state, @Field("district") String district, @Field("phone") String phone, @Field("apikey") String api_key);
    @Keep
    @FormUrlEncoded
    @POST("activeusers_api.php")
    Call<ResponseBody> activeUserapi(@Field("userid") String uid, @Field("apikey") String api_key);
    /**
     * The form field names testid, testscore, quizid and totaltime match the keys ResultActivity
     * puts in the background job's input data. All values are passed as strings.
     */
    @Keep
    @FormUrlEncoded
    @POST("test_score_api.php")
    Call<ResponseBody> testscoreapi(@Field("userid") String uid, @Field("testid") String testid, @Field("testscore") String testscore, @Field("quizid") String quizid, @Field("totaltime") String totaltime, @Field("apikey") String api_key);
    /**
     * The Boolean and Integer parameters are sent as their string forms in the form body.
     */
    @Keep
    @FormUrlEncoded
    @POST("reg_api.php")
    Call<List<UsersData>> dosignin(@Field("name") String name, @Field("email") String email, @Field("photo") String photo, @Field("phonenumber") String phonenumber, @Field("appversion") String appversion, @Field("self") Boolean emailsignin, @Field("usercurrentid") Integer usercurrentid, @Field("uid") String firebaseuid, @Field("userid") String userid);
    @Keep
    @GET("firebasetoken_api.php")
    Call<ResponseBody> firebaseTokenUpdate(@Query("fbtoken") String fbtoken, @Query("userkey") String userkey);

    /**
     * Authenticates with an apipin field, while the other POST endpoints use apikey.
     */
    @Keep
    @FormUrlEncoded
    @POST("apps_noti_api.php")
    Call<List<AlertItem>> getAlertsData(@Field("apipin") String apipin, @Field("applink") String applink);

}
