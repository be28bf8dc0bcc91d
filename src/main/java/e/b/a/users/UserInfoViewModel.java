/*
 * Loads one user's profile list by userid through Retrofit and exposes it as LiveData, created and
 * requested only on the first fetchUserInfo call. Each outcome posts a value: the body, or null.
 */
package e.b.a.users;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.history.retrofitapi.ApiInterface;

import e.b.a.model.UserInfo;
import e.b.a.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoViewModel extends ViewModel {
    public MutableLiveData<List<UserInfo>> userInfo;
    /**
     * A later call with a different userid returns the cached LiveData without a new request.
     */
    public LiveData<List<UserInfo>> fetchUserInfo(String userid) {
        if (userInfo == null) {
            userInfo = new MutableLiveData<List<UserInfo>>();
            requestUserInfo(userid);
        }
        return userInfo;
    }

    /**
     * Posts into userInfo, so fetchUserInfo must run first; calling it again re-sends and replaces
     * the posted value.
     */
    public void requestUserInfo(String userid) {
        Call<List<UserInfo>> call=ApiClient.getRetrofit().create(ApiInterface.class).usersinfo(
                userid
        );
        call.enqueue(new Callback<List<UserInfo>>() {
            @Override
            public void onResponse(Call<List<UserInfo>> call, Response<List<UserInfo>> response) {


                userInfo.postValue(response.body());

            }

            // Network errors post null, as a failed HTTP status does.
            @Override
            public void onFailure(Call<List<UserInfo>> call, Throwable t) {
                userInfo.postValue(null);

            }
        });
    }
}
