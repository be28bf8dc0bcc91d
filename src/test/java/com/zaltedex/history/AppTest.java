package com.zaltedex.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.zaltedex.history.retrofitapi.ApiInterface;

import e.b.a.network.ApiClient;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import org.robolectric.Robolectric;

import retrofit2.Retrofit;

/**
 * Shared steps for the tests: start what the app's manifest provider starts on a phone, and let
 * the main looper run while the back end (started by `mvn test`) answers.
 */
public final class AppTest {

    /** WorkManager and ProcessLifecycleOwner, as androidx.startup starts them on a phone. */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zaltedex.history.androidx-startup");
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that `from` started; fails unless it is `to`. */
    public static Intent started(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Registers a new user on the back end through the app's client; returns the user id. */
    public static String registerUser(String name) throws IOException {
        return ApiClient.getRetrofit().create(ApiInterface.class).dosignin(name, System.nanoTime() + "@test.example", "", "", "1.0",
                false, null, "", "").execute().body().get(1).getUsersData().get(0).getUserId();
    }

    /** A copy of `api` whose calls get `body` (JSON, status 200) without the network, or fail as offline when body is null. */
    public static Retrofit answering(Retrofit api, String body) {
        return api.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (body == null) {
                throw new IOException("offline");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }).build()).build();
    }

    /** From now on records each main-API call (ApiClient) as "endpoint status" as the back end answers it. */
    public static List<String> recordApiCalls() {
        List<String> calls = new CopyOnWriteArrayList<>();
        ApiClient.retrofit = ApiClient.getRetrofit().newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            List<String> path = chain.request().url().pathSegments();
            calls.add(path.get(path.size() - 1) + " " + response.code());
            return response;
        }).build()).build();
        return calls;
    }
}
