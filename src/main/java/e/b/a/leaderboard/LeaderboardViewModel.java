/*
 * Fetches a user's leaderboard once and exposes it as LiveData: the first fetchLeaderboard call
 * creates result and queues a Retrofit request whose body is posted into it.
 */
package e.b.a.leaderboard;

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

public class LeaderboardViewModel extends ViewModel {
    public MutableLiveData<List<LeaderboardData>> result;
    /**
     * Later calls return the same LiveData and ignore their arguments.
     */
    public LiveData<List<LeaderboardData>> fetchLeaderboard(String userId, String apiKey) {
        if (result == null) {
            result = new MutableLiveData<List<LeaderboardData>>();
            requestLeaderboard(userId,apiKey);
        }
        return result;
    }

    /**
     * result must exist first, since the callback posts into it; each call re-sends the request.
     */
    public void requestLeaderboard(String userId, String apiKey) {
        Call<List<LeaderboardData>> call=ApiClient.getRetrofit().create(ApiInterface.class).getLeaderboard(
                userId,apiKey
        );
        // Logs the request built from userId and apiKey before it is sent.
        Log.d("MIK link",call.request().url().toString());
        call.enqueue(new Callback<List<LeaderboardData>>() {
            @Override
            public void onResponse(Call<List<LeaderboardData>> call, Response<List<LeaderboardData>> response) {


                // A non-2xx status gives a null body, which is posted as is; a network failure
                // posts nothing.
                result.postValue(response.body());

            }

            @Override
            public void onFailure(Call<List<LeaderboardData>> call, Throwable t) {


            }
        });
    }
}
