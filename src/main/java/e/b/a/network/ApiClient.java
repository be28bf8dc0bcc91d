package e.b.a.network;

import android.util.Base64;

import e.c.e.g_2;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the main API Retrofit instance lazily and reuses it.
 */
public class ApiClient {

    /**
     * The base URL is decoded once when the class loads, and "api/v1/" is appended after the
     * decoded prefix.
     */
    public static final String baseUrl  = decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2VkdWFwcHMvaGlzdG9yeWdrLw") +"api/v1/";
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        // configured on every call but never handed to the converter factory
        g_2 gson = new g_2();
        gson.c();
        gson.b();

        // The check has no lock, so two threads calling at once could each build a Retrofit
        // instance.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.d();
        }
        return retrofit;
    }

    /**
     * Returns null if UTF-8 is unsupported. Input that is not Base64 makes Base64.decode throw
     * IllegalArgumentException.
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
