package e.b.a.network;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Separate lazily built Retrofit instance for the notification endpoints.
 */
public class NotificationApiClient {

    /**
     * Built at class load: the system property history.backend, else the decoded default, with
     * "v1/" appended. Retrofit requires the base URL to end in "/".
     */
    public static final String baseUrl  = System.getProperty("history.backend", decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2ltcmFuX2FwcHMvYWxlcnRzL2FwcF9ub3RpX2FwaXMv")) +"v1/";
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        // configured on every call but never handed to the converter factory
        GsonBuilder gson = new GsonBuilder();
        gson.setLenient();
        gson.create();

        // The check has no lock, so concurrent first calls may each build an instance.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Same decoding as ApiClient.decodeBase64: null on an encoding error, and an exception on
     * input that is not Base64.
     */
    public static String decodeBase64(String base64Data){
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }
}
