/*
 * Sends a user's profile details to the server through Retrofit once and exposes the resulting
 * UsersData list as LiveData. The first fetchUsers call creates users and queues the request;
 * later calls return that LiveData unchanged. Both callbacks post into it, so each outcome gives
 * observers a value: the body, or null on a non-2xx status or network failure.
 */
package e.b.a.users;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.history.retrofitapi.ApiInterface;

import e.b.a.model.UsersData;
import e.b.a.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddUsersViewModel extends ViewModel {
    public MutableLiveData<List<UsersData>> users;
    public LiveData<List<UsersData>> fetchUsers(String username, String email, String gender, String dob, String state, String district, String phone, String apiKey) {
        if (users == null) {
            users = new MutableLiveData<List<UsersData>>();
            requestUsers(username,email,gender,dob,state,district,phone,apiKey);
        }
        return users;
    }

    /**
     * Arguments go to addusersinfo in the same order; users must exist first since both callbacks
     * post into it.
     */
    public void requestUsers(String username, String email, String gender, String dob, String state, String district, String phone, String apiKey) {
        Call<List<UsersData>> call=ApiClient.getRetrofit().create(ApiInterface.class).addusersinfo(
                username,email,gender,dob,state,district,phone,apiKey
        );
        call.enqueue(new Callback<List<UsersData>>() {
            @Override
            public void onResponse(Call<List<UsersData>> call, Response<List<UsersData>> response) {


                users.postValue(response.body());

            }

            // A failure posts null, so the caller can let the user send again.
            @Override
            public void onFailure(Call<List<UsersData>> call, Throwable t) {
                users.postValue(null);

            }
        });
    }
}
