/*
 * Shows one alert passed in through intent extras and lets the user share it. onCreate copies the
 * extras into fields, or fixed placeholder values when there are none. It then fills the title,
 * the date and the HTML-rendered message, with web links made clickable. For the link it shows a
 * video thumbnail with a play button for the two video URL forms, loads the link itself as an
 * image otherwise, or hides the image area when the link is empty. Last, it sets the alert's row
 * in the alerts table to status 1, and sharenow reads the same fields and the image shown in
 * thumbnailView.
 */
package com.zaltedex.history.alerts;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import app.helper.AppHelper;
import alerts.AlertDatabaseHelper;

import java.io.ByteArrayOutputStream;

public class AlertActivity extends AppCompatActivity {

    /**
     * Set in loadVideoThumbnail by stripping the URL prefix from alertLink.
     */
    public String videoId;
    public String alertTitle;
    public String alertMessage;
    /**
     * Null or empty means no image area; it also decides which image sharenow attaches.
     */
    public String alertLink;
    public String alertDate;
    public int alertId;
    public ImageView thumbnailView;
    public ImageView playButton;

    public RelativeLayout imageLayout;
    public AppHelper appHelper;
    public FrameLayout adContainer;
    public Toolbar toolbar;

    public void closeActivity() {
        finish();
    }

    /**
     * Every occurrence of url is removed from alertLink and the rest is taken as the video id;
     * e.g. the short-link prefix followed by abc123 gives abc123, and the thumbnail address is
     * built from it. Only the play button is made visible here; onCreate shows the enclosing image
     * layout afterwards.
     */
    public void loadVideoThumbnail(String url) {
        videoId = alertLink.replace(url, "");
        String thumbnailUrl = "https://img.youtube.com/vi/" + videoId + "/sddefault.jpg";

        playButton.setVisibility(View.VISIBLE);
        // Glide loads the thumbnail asynchronously and shows the placeholder drawable until it
        // arrives.
        Glide.with(this).load(thumbnailUrl).placeholder(getResources().getDrawable(R.drawable.placeholder)).into(thumbnailView);

        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the thumbnail are ignored.
            }
        });
    }

    public void markAsRead(Integer alertId) {
        AlertDatabaseHelper helper = new AlertDatabaseHelper(this);
        SQLiteDatabase database = helper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Status 1 marks the alert as read; AlertListActivity and the messaging service insert
        // rows with status 0.
        cv.put("status", "1");

        try {
            // The where clause matches on _id, so an id with no row updates nothing.
            database.update("alerts", cv, "_id=" + alertId, null);
        } catch (Exception e) {

        }
        // The helper is closed whether or not the update threw.
        helper.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        this.appHelper = new AppHelper(this);

        appHelper.isNetworkConnected();

        // Both the intent and its extras must be present for any extra to be read; otherwise the
        // placeholders below are used and alertId keeps its default of 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            alertTitle = getIntent().getExtras().getString("title");
            alertMessage = getIntent().getExtras().getString("message");
            getIntent().getExtras().getString("type");
            alertDate = getIntent().getExtras().getString("dated");
            alertLink = getIntent().getExtras().getString("link");
            alertId = getIntent().getExtras().getInt("_id");
        } else {
            //Blank
            alertTitle = "......";
            alertMessage = "";
            alertDate = "01.11.2017";
            alertLink = "";
        }

        imageLayout = findViewById(R.id.img_layout);
        // The image area and the play button start hidden; the link checks below decide whether
        // they appear.
        imageLayout.setVisibility(View.GONE);
        playButton = findViewById(R.id.playbutton);
        playButton.setVisibility(View.GONE);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        appHelper.loadAd(AlertActivity.this, adContainer);
        thumbnailView = findViewById(R.id.imageview);

        ((TextView) findViewById(R.id.title_text)).setText(alertTitle);
        TextView detailText = (TextView) findViewById(R.id.detail_text);
        // AppHelper turns the message from HTML into styled text, and then plain web addresses in
        // it are made tappable too.
        detailText.setText(appHelper.htmlToSpanned(alertMessage));
        androidx.core.text.util.LinkifyCompat.addLinks(detailText, Linkify.WEB_URLS);
        ((TextView) findViewById(R.id.dated)).setText(alertDate);

        // The two video forms are tested before the general case, so a matching link is never
        // loaded as a plain image; e.g. a short video link takes the second branch and its short
        // prefix is stripped.
        if (alertLink != null && !alertLink.equals("")) {
            if (alertLink.contains("https://www.youtube.com/")) {
                loadVideoThumbnail("https://www.youtube.com/watch?v=");
            } else if (alertLink.contains("https://youtu.be/")) {
                loadVideoThumbnail("https://youtu.be/");
            } else {
                // Any other link is taken as a direct image address, and the play button stays
                // hidden.
                Glide.with(this).load(alertLink).placeholder(getResources().getDrawable(R.drawable.placeholder)).into(thumbnailView);
                playButton.setVisibility(View.GONE);
            }
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        // This runs on every creation, so reopening or recreating the screen for the same alert
        // sets status 1 again.
        markAsRead(alertId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.contact:
                appHelper.sendFeedbackEmail();
                return true;
            case R.id.about:
                appHelper.openAbout();
                return true;
            case R.id.apps:
                appHelper.openMarketPage();
                return true;
            // Up only finishes this screen and returns to whatever opened it.
            case android.R.id.home:
                closeActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sharenow(View view) {

        // Sharing needs write-storage permission because the image is written to the media store;
        // without it, permission is requested and nothing is shared on this tap.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            appHelper.requestStoragePermission(this);
        } else {
            Bitmap bgBitmap;
            // When a link exists and the thumbnail view shows a bitmap, the share uses that image;
            // otherwise (no link, image still loading or not a bitmap) it uses the bundled banner.
            if (alertLink != null && !alertLink.equals("") && thumbnailView.getDrawable() instanceof BitmapDrawable) {
                // Uses the bitmap Glide has already put into the view, so nothing is downloaded
                // again.
                bgBitmap = ((BitmapDrawable) thumbnailView.getDrawable()).getBitmap();
            } else {
                Resources resources = getResources();
                bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.historybanner);
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App : " + alertTitle);
            bgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // Title and message are separated by rows of middle dots and followed by the app name
            // and the store listing address.
            share.putExtra(android.content.Intent.EXTRA_TEXT, alertTitle + "\n\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\n" + alertMessage + "\n\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\n" + getString(R.string.app_name) + " App Link - \n https://play.google.com/store/apps/details?id=" + getPackageName());

            // insertImage writes the bitmap into the shared image store and returns its content
            // URI as text, or null on failure; with null, EXTRA_STREAM is null and only the
            // subject and text carry content.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bgBitmap, "Title", null);
            Uri imageUri = path == null ? null : Uri.parse(path);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Select"));
        }

    }
}
