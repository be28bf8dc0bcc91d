/*
 * Wraps the app's private preference file and the chores every screen repeats. Lists are cached in
 * that file as Gson JSON and read back through a TypeToken for their element type. Plain values
 * are stored as strings, with "" as the unset marker that sendAnalytics, checkActiveUser and
 * MainActivity test for. Screens build one AppHelper in onCreate with themselves as the Context,
 * then call loadAd for their banner and the menu actions from their options menu. signOut writes
 * "" over the stored user, so those later checks see no one signed in.
 */
package app.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltedex.history.R;
import com.zaltedex.history.activity.AboutActivity;
import com.zaltedex.history.retrofitapi.ApiInterface;
import com.zaltedex.history.services.TimeAnalyticsService;
import com.zaltedex.history.signin.GoogleSignInActivity;

import alerts.AlertDatabaseHelper;
import app.db.DatabaseHelper;
import app.favorites.Question;
import e.b.a.leaderboard.LeaderboardData;
import e.b.a.model.AppData;
import e.b.a.model.UserInfo;
import e.b.a.network.ApiClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helper: the app's preference file, lists cached there as Gson JSON, Base64 and HTML text,
 * network state, banner ads, menu actions, usage analytics and the active-user ping.
 */
public class AppHelper {
    /**
     * Sent as the key argument of the active-user call, through getApiKey.
     */
    private static final String API_KEY = "history-app";
    // Google's sample banner unit; the ads stand-in serves no ad.
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";
    /**
     * Every other method reaches the system through this; screens pass themselves in.
     */
    public final Context context;
    public final SharedPreferences prefs;

    public AppHelper(Context context) {
        this.context = context;
        // The file is named after the app_name string plus "_prefs", so every AppHelper in the app
        // reads and writes the same values, whichever screen built it.
        prefs = context.getSharedPreferences(context.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The bundled database, the same file AlertDatabaseHelper opens.
     */
    public static String getDatabaseName() {
        return AlertDatabaseHelper.DB_NAME;
    }

    public void savePreference(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString straight after this sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A key never stored reads as "".
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean isPreferenceTrue(String key) {
        // A key never stored reads as false.
        return prefs.getBoolean(key, false);
    }

    /**
     * Applies the stored "nightmode" as SplashActivity does and returns it.
     */
    public boolean applyNightMode() {
        boolean nightMode = isPreferenceTrue("nightmode");
        // Only the two explicit modes are used, so the device's own dark setting is ignored either
        // way.
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        return nightMode;
    }

    // Cached lists: JSON under the key, read back typed; null when nothing is stored.
    private <T> T loadJson(String key, Type type) {
        // An unset key gives "", and Gson reads empty input as null; that is how the loaders below
        // return null rather than an empty list.
        return new Gson().fromJson(getString(key), type);
    }

    public void saveItems(List<?> items, String key) {
        // Any list works here, but the caller must read it back with the matching element type,
        // since the JSON keeps no type name.
        savePreference(key, new Gson().toJson(items));
    }

    public void saveBasicData(List<AppData> items, String key) {
        saveItems(items, key);
    }

    public List<AppData> loadBasicData(String key) {
        // The anonymous TypeToken subclass keeps the generic type, so the elements come back as
        // AppData rather than Gson's default maps.
        return loadJson(key, new TypeToken<List<AppData>>() {}.getType());
    }

    public void saveProfileData(List<UserInfo> items, String key) {
        saveItems(items, key);
    }

    public List<UserInfo> loadProfileData(String key) {
        return loadJson(key, new TypeToken<List<UserInfo>>() {}.getType());
    }

    public void saveToppers(List<LeaderboardData> items, String key) {
        saveItems(items, key);
    }

    public List<LeaderboardData> loadToppers(String key) {
        return loadJson(key, new TypeToken<List<LeaderboardData>>() {}.getType());
    }

    public void saveFavoriteQuestions(List<Question> items, String key) {
        saveItems(items, key);
    }

    public List<Question> loadFavoriteQuestions(String key) {
        return loadJson(key, new TypeToken<List<Question>>() {}.getType());
    }

    public void saveList(ArrayList<String> items, String key) {
        saveItems(items, key);
    }

    public String encodeBase64(String text) {
        String encoded = null;
        try {
            // NO_WRAP keeps the result on one line with no line breaks, so it can be stored or
            // sent as a single value.
            encoded = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public String decodeBase64(String base64Data) {
        return ApiClient.decodeBase64(base64Data);
    }

    public Spanned htmlToSpanned(String html) {
        // FROM_HTML_MODE_LEGACY is used on API 24 and later; older releases only have the
        // one-argument form, which parses the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public String stripHtml(String html) {
        // Drops the tags and keeps only the visible text; entities such as &amp; come back as the
        // characters they name.
        return htmlToSpanned(html).toString();
    }

    /**
     * Now, in the given pattern.
     */
    public String formatDate(String pattern) {
        // Locale.ENGLISH keeps digits and month names the same on any device. sendAnalytics passes
        // "dd.MM.yyyy", which gives the day, month and four-digit year joined by dots.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * The app's version name; it keys cached data.
     */
    public String getBasicDataVersion() {
        try {
            // Read from the installed package on each call, so the value changes when the app is
            // updated.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package can't be found.
            return "1.0";
        }
    }

    public String getApiKey() {
        return API_KEY;
    }

    /**
     * Milliseconds between active-user pings.
     */
    public int getRefreshInterval() {
        // 15 × 60 × 1000 = 900000, which is fifteen minutes.
        return 15 * 60 * 1000;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void loadAd(Activity activity, FrameLayout container) {
        // Each call makes a new banner, so calling twice on one container adds a second AdView
        // rather than replacing the first.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        container.addView(adView);
        // The request is asynchronous; the view stays empty until an ad arrives.
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void openAbout() {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            context.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openMarketPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme needs an installed store app to resolve it; without one, the catch
        // below shows a toast.
        intent.setData(Uri.parse("market://search?q=pub:example_publisher"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void requestStoragePermission(Activity activity) {
        // Request code 1 is what the activity's onRequestPermissionsResult receives; the answer
        // arrives there, not here.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Deletes the favourite row and returns the number of rows deleted.
     */
    public int removeFavorite(String recordId, String type) {
        // Both the id and the type must match, so another type of favourite with the same id is
        // left alone. A result of 0 means no row matched, as the test's second call shows.
        return new DatabaseHelper(context, getDatabaseName()).openDatabase()
                .delete("favqu", "quid=? AND type=?", new String[]{recordId, type});
    }

    /**
     * Sends the seconds between "appstarttime" and "appendtime", with today's date, to
     * TimeAnalyticsService. Nothing is sent until both times are stored.
     */
    public void sendAnalytics() {
        String start = getString("appstarttime");
        String end = getString("appendtime");
        // If either value is still unset, the method stops here, so a half-recorded session sends
        // nothing.
        if (start.equals("") || end.equals("")) {
            return;
        }
        Intent intent = new Intent(context, TimeAnalyticsService.class);
        intent.putExtra("date", formatDate("dd.MM.yyyy"));
        // Each value must parse as a long, or this throws NumberFormatException. For example,
        // "1000" and "1075" give the extra "75".
        intent.putExtra("timediff", "" + (Long.parseLong(end) - Long.parseLong(start)));
        context.startService(intent);
    }

    /**
     * When online with a stored "userid", tells the back end the user is active.
     */
    public void checkActiveUser() {
        String userId = getString("userid");
        // The network is checked first, then the id; "" is what signOut leaves behind.
        if (isNetworkConnected() && !userId.equals("")) {
            // enqueue runs the call off the main thread; both callbacks are empty, so neither a
            // reply nor a failure changes anything here.
            ApiClient.getRetrofit().create(ApiInterface.class).activeUserapi(userId, getApiKey()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Signs out of Firebase Auth, clears the stored user and opens the sign-in screen.
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // These keys are set to "" rather than removed, so getString and the userid checks read
        // them as unset.
        savePreference("email", "");
        savePreference("userid", "");
        savePreference("self", "");
        savePreference("profiledata", "");
        context.startActivity(new Intent(context, GoogleSignInActivity.class));
    }
}
