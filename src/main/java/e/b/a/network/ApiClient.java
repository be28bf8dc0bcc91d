package e.b.a.network;

import android.util.Base64;

import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the main API Retrofit instance lazily and reuses it.
 */
public class ApiClient {

    /**
     * The base URL is built once when the class loads: "api/v1/" is appended after the prefix,
     * which is the system property history.backend when set, else the decoded default.
     */
    public static final String baseUrl  = System.getProperty("history.backend", decodeBase64("aHR0cHM6Ly9pbXJhbmFwcHMuY29tL2VkdWFwcHMvaGlzdG9yeWdrLw")) +"api/v1/";
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        // configured on every call but never handed to the converter factory
        GsonBuilder gson = new GsonBuilder();
        gson.setLenient();
        gson.create();

        // The check has no lock, so two threads calling at once could each build a Retrofit
        // instance.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            retrofit = builder.build();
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
