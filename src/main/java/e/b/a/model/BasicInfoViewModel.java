/*
 * Loads the app's basic data, states and constants, through Retrofit and caches the LiveData in
 * basicInfo for the ViewModel's lifetime; the asynchronous response is posted into it when it
 * arrives.
 */
package e.b.a.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zaltedex.history.retrofitapi.ApiInterface;

import e.b.a.network.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasicInfoViewModel extends ViewModel {
    public MutableLiveData<List<AppData>> basicInfo;
    /**
     * The first apiKey wins. Later calls return the cached LiveData without a new request.
     */
    public LiveData<List<AppData>> fetchBasicInfo(String apiKey) {
        if (basicInfo == null) {
            basicInfo = new MutableLiveData<List<AppData>>();
            requestBasicInfo(apiKey);
        }
        return basicInfo;
    }

    /**
     * Posts into basicInfo, so it must follow fetchBasicInfo; each call sends a fresh request.
     */
    public void requestBasicInfo(String apiKey) {
        Call<List<AppData>> call=ApiClient.getRetrofit().create(ApiInterface.class).getBasicInfoData(
                apiKey
        );
        call.enqueue(new Callback<List<AppData>>() {
            @Override
            public void onResponse(Call<List<AppData>> call, Response<List<AppData>> response) {


                // A non-2xx status gives a null body, which is posted as is; a network failure
                // posts nothing.
                basicInfo.postValue(response.body());

            }

            @Override
            public void onFailure(Call<List<AppData>> call, Throwable t) {


            }
        });
    }
}
