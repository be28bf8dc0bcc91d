package alerts;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.zaltedex.history.retrofitapi.ApiInterface;

import d.r.d0;
import d.r.t;

import java.util.List;

import e.b.a.network.NotificationApiClient;
import k.d_2;
import k.f_2;

/**
 * Keeps fetched alerts across configuration changes; the request runs once.
 */
public class AlertViewModel extends d0
{
    public t<List<AlertItem>> alerts;

    public LiveData<List<AlertItem>> observeAlerts(String di,String accesstoken)
    {
        if (alerts==null)
        {
            alerts=new t<>();
            requestAlerts(di,accesstoken);
        }
        return alerts;
    }

    public void requestAlerts(String di, String accesstoken)
    {
        ApiInterface apiInterface= NotificationApiClient.getRetrofit().b(ApiInterface.class);
        d_2<List<AlertItem>> x=apiInterface.getAlertsData(di,accesstoken);
        // Logs the request URL before enqueueing.
        Log.d("MIK call",x.b().i().toString());
        x.C(new f_2<List<AlertItem>>() {
            @Override
            public void a(d_2<List<AlertItem>> call, k.t<List<AlertItem>> response)
            {
                // A failed HTTP status posts null; network errors below post nothing.
                alerts.n(response.a());
            }

            @Override
            public void b(d_2<List<AlertItem>> call, Throwable t)
            {

            }
        });
    }
}
