/*
 * Fetches the alert list over the network and exposes it as LiveData. observeAlerts creates the
 * LiveData and starts the first request only on its first call; later calls return the same object
 * and ignore their arguments. requestAlerts can be called again to refresh, but only after
 * observeAlerts, since its callback posts into alerts.
 */
package alerts;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.zaltedex.history.retrofitapi.ApiInterface;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import e.b.a.network.NotificationApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertViewModel extends ViewModel
{
    public MutableLiveData<List<AlertItem>> alerts;

    public LiveData<List<AlertItem>> observeAlerts(String apiPin,String appLink)
    {
        if (alerts==null)
        {
            alerts=new MutableLiveData<>();
            requestAlerts(apiPin,appLink);
        }
        return alerts;
    }

    public void requestAlerts(String apiPin, String appLink)
    {
        // Logs the full request URL under the "MIK call" tag before the call is queued.
        ApiInterface apiInterface= NotificationApiClient.getRetrofit().create(ApiInterface.class);
        Call<List<AlertItem>> x=apiInterface.getAlertsData(apiPin,appLink);
        Log.d("MIK call",x.request().url().toString());
        x.enqueue(new Callback<List<AlertItem>>() {
            @Override
            public void onResponse(Call<List<AlertItem>> call, Response<List<AlertItem>> response)
            {
                // A failed HTTP status posts null, as network errors below do.
                alerts.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<AlertItem>> call, Throwable t)
            {
                // Observers must treat null as the failure signal and keep no list from it.
                alerts.postValue(null);
            }
        });
    }
}
