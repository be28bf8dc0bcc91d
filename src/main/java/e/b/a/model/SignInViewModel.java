/*
 * Signs a user in through Retrofit and exposes the server's UsersData list as LiveData.
 * fetchSignIn creates signIn and sends the request only on its first call, so later calls return
 * the same LiveData and ignore their nine arguments. The request URL is logged before the call is
 * queued, and the response status message after the body is posted.
 */
package e.b.a.model;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.history.retrofitapi.ApiInterface;

import e.b.a.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInViewModel extends ViewModel {
    public MutableLiveData<List<UsersData>> signIn;
    public LiveData<List<UsersData>> fetchSignIn(String name, String email, String photo, String phoneNumber, String appVersion, Boolean emailSignIn, int userCurrentId, String firebaseUid, String userId) {
        if (signIn == null) {
            signIn = new MutableLiveData<List<UsersData>>();
            requestSignIn(name,email,photo,phoneNumber,appVersion,emailSignIn,userCurrentId,firebaseUid,userId);
        }
        return signIn;
    }

    /**
     * Forwards the arguments in the same order to dosignin; signIn must already exist because the
     * callback posts into it.
     */
    public void requestSignIn(String name, String email, String photo, String phoneNumber, String appVersion, Boolean emailSignIn, int userCurrentId, String firebaseUid, String userId) {
        Call<List<UsersData>> call=ApiClient.getRetrofit().create(ApiInterface.class).dosignin(
                name,email,photo,phoneNumber,appVersion,emailSignIn,userCurrentId,firebaseUid,userId
        );
        Log.d("MIK API",call.request().url().toString());
        call.enqueue(new Callback<List<UsersData>>() {
            @Override
            public void onResponse(Call<List<UsersData>> call, Response<List<UsersData>> response) {


                // Retrofit leaves body null for a non-2xx status, and that null is posted.
                signIn.postValue(response.body());
                Log.d("MIK",response.message());

            }

            @Override
            public void onFailure(Call<List<UsersData>> call, Throwable t) {

                // Log.d throws NullPointerException on a null message, and getMessage can return
                // null, so the message is logged as text.
                Log.d("MIK fail e",""+t.getMessage());
            }
        });
    }
}
