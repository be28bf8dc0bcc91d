package score.data;

import androidx.lifecycle.LiveData;

import com.zaltedex.history.retrofitapi.ApiInterface;

import d.r.d0;
import d.r.t;

import java.util.List;

import e.b.a.network.ApiClient;
import k.d_2;
import k.f_2;

/**
 * Holds the score list across configuration changes; fetched once per view model.
 */
public class ScoreViewModel extends d0
{
    public t<List<ScoreResponse>> scores;
    public LiveData<List<ScoreResponse>> observeScores(String di,String accesstoken)
    {
        // Only the first observer triggers a network request; later calls reuse the same LiveData.
        if (scores==null)
        {
            scores=new t<>();
            requestScores(di,accesstoken);
        }
        return scores;
    }

    public void requestScores(String di,String accesstoken)
    {
        ApiInterface apiInterface= ApiClient.getRetrofit().b(ApiInterface.class);
        apiInterface.getScoreData(di,accesstoken).C(new f_2<List<ScoreResponse>>() {
            @Override
            public void a(d_2<List<ScoreResponse>> call, k.t<List<ScoreResponse>> response)
            {
                // A non-2xx response posts a null body, so observers must handle null.
                scores.n(response.a());
            }

            // Failures are ignored, so the LiveData keeps no value.
            @Override
            public void b(d_2<List<ScoreResponse>> call, Throwable t)
            {

            }
        });
    }
}
