/*
 * Sends a finished test score to the server as background work and maps the reply to a WorkManager
 * result. doWork reads the ids, score and time from the input data and calls submitScore.
 * submitScore blocks the worker thread on a latch until the asynchronous Retrofit call answers. It
 * leaves a one-letter code in the shared result field, which doWork then checks.
 */
package com.zaltedex.history.backgroundwork;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zaltedex.history.retrofitapi.ApiInterface;

import app.helper.AppHelper;

import e.b.a.network.ApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class TestScoreWorker extends Worker {
   public String result;
    public AppHelper preferences;
    public TestScoreWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }
    /**
     * Numeric arguments are sent as strings. result ends up as "r" when offline, or is set by one
     * of the callbacks before this returns.
     */
    public void submitScore(Integer allotmentid, int scoreper, String catid, String usedtime) {
        preferences=new AppHelper(getApplicationContext());

        if (preferences.isNetworkConnected()) {

            ApiInterface api = ApiClient.getRetrofit().create(ApiInterface.class);
            // The user id and API key are read from AppHelper's stored values on each call.
            Call<ResponseBody> call = api.testscoreapi( preferences.getString("userid"),allotmentid+"",scoreper+"",catid,usedtime,preferences.getApiKey() );
            Log.d("MIK ", call.request().url().toString());


            // enqueue returns at once; the worker thread waits below until a callback has set result.
            final CountDownLatch answered = new CountDownLatch(1);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A missing body gives an empty string, which doWork treats as a retry.
                        // Otherwise the trimmed server text becomes the code.
                        result=response.body()!=null ? response.body().string().trim() : "";
                        result.equals("a");
                    } catch (IOException e) {
                        e.printStackTrace();
                        result="e";
                    }
                    // The latch is released on every path through this callback, including a body
                    // that fails to read and leaves "e", so await cannot stay blocked once a
                    // response arrives.
                    answered.countDown();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    result="f";
                    answered.countDown();
                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            });
            try {
                answered.await();
            } catch (InterruptedException e) {
                // An interrupted wait leaves "e", which doWork answers with a retry.
                result="e";
            }
        } else {
            result="r";
        }
    }
    @NonNull
    @Override
    public Result doWork() {
        // Submit the test score passed in the input data.
        int testid=getInputData().getInt("testid",0);
        int testscore=getInputData().getInt("testscore",0);
        int catid=getInputData().getInt("quizid",0);
        String usetime=getInputData().getString("totaltime");
        Log.d("MIK d",testid+"  "+testscore+"  "+catid+"  "+usetime);
        submitScore(testid,testscore,""+catid,""+usetime);
        // "a" succeeds, and "f" from a network failure or "b" from the server fails for good.
        // Anything else, such as "r" when offline, "e", or an empty reply, asks WorkManager to
        // retry later.
        if(result.equals("a"))
            return Result.success();
        else if(result.equals("f") || result.equals("b"))
            return Result.failure();
        else
            return  Worker.Result.retry();
    }

}
