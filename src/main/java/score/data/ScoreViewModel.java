/*
 * Fetches score data through ApiClient and exposes it as LiveData. observeScores creates the
 * LiveData and fires the first request only once; later calls return the same object whatever
 * arguments they pass.
 */
package score.data;

import androidx.lifecycle.LiveData;

import com.zaltedex.history.retrofitapi.ApiInterface;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import e.b.a.network.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreViewModel extends ViewModel
{
    public MutableLiveData<List<ScoreResponse>> scores;
    public LiveData<List<ScoreResponse>> observeScores(String userId,String apiKey)
    {
        if (scores==null)
        {
            scores=new MutableLiveData<>();
            requestScores(userId,apiKey);
        }
        return scores;
    }

    public void requestScores(String userId,String apiKey)
    {
        ApiInterface apiInterface= ApiClient.getRetrofit().create(ApiInterface.class);
        apiInterface.getScoreData(userId,apiKey).enqueue(new Callback<List<ScoreResponse>>() {
            @Override
            public void onResponse(Call<List<ScoreResponse>> call, Response<List<ScoreResponse>> response)
            {
                // An HTTP error status gives a null body, so observers then receive null.
                scores.postValue(response.body());
            }

            // A failure posts nothing, so observers keep the previous value or, on a first load,
            // receive none.
            @Override
            public void onFailure(Call<List<ScoreResponse>> call, Throwable t)
            {

            }
        });
    }
}
