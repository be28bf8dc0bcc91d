/*
 * Shows the outcome of a finished quiz, records it and offers the next steps. onCreate reads the
 * lesson, quiz and score from the launching intent, turns the score into a percentage that counts
 * up on screen, and picks a remark and image by score band. It also writes the score to the local
 * quizscore table and queues a network-bound background job carrying the score and elapsed test
 * time. An interstitial ad loads in the background; the next button shows it when one is ready,
 * and the ad's dismiss or failure callbacks continue to the next lesson. Menu items and the back
 * key route to the quiz list, the about page, the store search or a feedback email.
 */
package com.zaltedex.history.quiz;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.AboutActivity;
import com.zaltedex.history.backgroundwork.TestScoreWorker;

import app.db.DatabaseHelper;
import app.helper.AppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ResultActivity extends AppCompatActivity {

    public TextView percentView;
    public ImageButton nextButton;
    public ImageButton retryButton;
    /**
     * A voiceStatus of 1 is the only value that starts and stops the result sound.
     */
    public int lessonId, quizId, score, percent,voiceStatus;
    public int questionCount;
    public SQLiteDatabase database;
    /**
     * Static, so it is resolved once when the class loads and reused by every instance.
     */
    public static final String dbName = AppHelper.getDatabaseName();
    public MediaPlayer player;
    public String quizTitle;
    /**
     * Stays null until an ad loads, and is set back to null on load failure or once the ad is
     * shown, so the next button never shows the same ad twice.
     */
    public InterstitialAd interstitialAd;
    public AppHelper appHelper;
    public Toolbar toolbar;

    /**
     * Posted with a delay from onCreate, so percent must already be computed when it runs.
     */
    public Runnable showPercentRunnable = new Runnable() {
        @Override
        public void run() {
            animateCount(0, percent, percentView);
        }
    };

    /**
     * Animates integer values from initialValue to finalValue over 1500 ms and writes each one as
     * text, so a percent of 70 ticks upward from 0 to 70.
     */
    public void animateCount(int initialValue, int finalValue, final TextView textview) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                textview.setText(valueAnimator.getAnimatedValue().toString());
            }
        });

        valueAnimator.start();
    }


    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        intent.putExtra("page", "about");
        startActivity(intent);
    }

    /**
     * The catch keeps the activity from crashing on devices with nothing that can open a market
     * link.
     */
    public void openDeveloperApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Example_Publisher"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the task removes this screen and any earlier quiz screens from the back stack, so
     * back from the quiz list does not return here.
     */
    public void openQuizList() {
        Intent intent = new Intent(this, QuizListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }




    /**
     * The chooser shows only apps that accept the message/rfc822 type, addressed to the app's
     * configured email string.
     */
    public void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});

        String str = "Feedback from " + getString(R.string.app_name);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, str);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback:");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this,
                    "There are no email clients installed.",
                    Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Back goes to a fresh quiz list instead of the question screen behind this one.
     */
    @Override
    public void onBackPressed() {

       openQuizList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The percentage divides by this count, so it must be a positive resource value.
        questionCount = getResources().getInteger(R.integer.noq);
        appHelper = new AppHelper(this);
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        appHelper.loadAd(this, adContainerView);

        // A UX/click/submit event is sent each time the result screen is created.
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_config);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory("UX");
        eventBuilder.setAction("click");
        eventBuilder.setLabel("submit");
        tracker.send(eventBuilder.build());

        Bundle extras = getIntent().getExtras();
        lessonId = extras.getInt("lessonid");
        quizId = extras.getInt("realquizid"); // quiz id in database
        score = extras.getInt("score"); // quiz score
        voiceStatus=1;
        voiceStatus = extras.getInt("voicestatus");


        // Holds only the score column; it is applied to the quizscore row further down, after the
        // screen is set up.
        ContentValues values = new ContentValues();
        values.put("score", score);

        player = MediaPlayer.create(this, R.raw.pc_sound);
        if(voiceStatus==1) player.start();

        DatabaseHelper helper = new DatabaseHelper(this, dbName);
        database = helper.openDatabase();

        percentView = (TextView) findViewById(R.id.percentView);
        TextView lessonNameView = (TextView) findViewById(R.id.lessonName);
        TextView categoryView = (TextView) findViewById(R.id.catname);

        ImageView mimageView = (ImageView) findViewById(R.id.imageView4);

        // quizTitle is also used as the share subject in sharenow.
        quizTitle = "History Quiz : " + quizId;
        lessonNameView.setText(quizTitle);

        // Integer division truncates: for example, a score of 7 out of 10 gives 70, and 2 out of 3
        // gives 66.
        percent = ((score * 100) / questionCount);
        percentView.setText("");
        // The text starts empty and the count-up begins one second later.
        percentView.postDelayed(showPercentRunnable, 1000);

        // Bands: below 60, 60–79, 80–99, and 100 or more. For example, 70 falls in the second band
        // and gets "Good effort !".
        String remark;
        if (percent < 60) {
            remark = "Need of improvement !";
            mimageView.setImageResource(R.drawable.md);
        } else if (percent >= 60 && percent < 80) {
            remark = "Good effort !";
            mimageView.setImageResource(R.drawable.mc);
        } else if (percent >= 80 && percent < 100) {
            remark = "Very good effort !";
            mimageView.setImageResource(R.drawable.mb);
        } else {
            remark = "Wow...Excellent!";
            mimageView.setImageResource(R.drawable.ma);
        }
        categoryView.setText(remark);
        // The same Animation object drives both the remark and the image, so they zoom together.
        Animation zoomit = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_splash);
        categoryView.startAnimation(zoomit);
        mimageView.startAnimation(zoomit);

        nextButton = (ImageButton) findViewById(R.id.buttonNext);
        retryButton = (ImageButton) findViewById(R.id.retryButton);
        ImageButton shareButton = (ImageButton) findViewById(R.id.share);

        // Loading is asynchronous. If the next button is tapped before onAdLoaded runs, it takes
        // the no-ad path.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.int_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialadds) {
                        interstitialAd = interstitialadds;
                        // Both the dismiss and show-failure paths open the next lesson's first
                        // question, so the user moves on either way.
                        interstitialadds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Intent next = new Intent(ResultActivity.this, QuizQuestionActivity.class);
                                next.putExtra("lessonid", lessonId + 1);
                                next.putExtra("qunumber", 0);
                                startActivity(next);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Intent next = new Intent(ResultActivity.this, QuizQuestionActivity.class);
                                next.putExtra("lessonid", lessonId + 1);
                                next.putExtra("qunumber", 0);
                                startActivity(next);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                    }
                });


        // Whether or not an ad is shown, the result is the same: the question screen for lessonId
        // + 1, starting at question 0.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (interstitialAd != null) {
                    interstitialAd.show(ResultActivity.this);
                } else {
                    Intent next = new Intent(getBaseContext(), QuizQuestionActivity.class);
                    next.putExtra("lessonid", lessonId + 1);
                    next.putExtra("qunumber", 0);
                    startActivity(next);
                }
            }
        });

        // Retry keeps the same lessonId and restarts at question 0.
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent retry = new Intent(ResultActivity.this, QuizQuestionActivity.class);
                retry.putExtra("lessonid", lessonId);
                retry.putExtra("qunumber", 0);
                startActivity(retry);
            }
        });


        // read test start and end times from preferences
        String starttime="",endtime="";
        // A missing or empty stored time counts as 0. If only the start time is missing, millsec
        // therefore equals the raw end timestamp.
        long startMillis=0,endMillis=0,millsec=0,totalseconds=0,minutes=0,seconds=0;
        starttime =appHelper.getString("teststarttime");
        if (starttime==null || starttime.equals("")) {
            startMillis = 0;
        }
        else {
            startMillis = Long.parseLong(starttime);
        }
        endtime =appHelper.getString("testendtime");
        if(endtime==null || endtime.equals("") ) {
            endMillis=0;
        } else {
            endMillis = Long.parseLong(endtime);
        }
        millsec=endMillis - startMillis;
        // Division by 1000 truncates to whole seconds.
        totalseconds =millsec/1000;
        String duration="";
        // The check is strictly greater than 60, so 60 seconds reads "60 sec". 125 seconds gives 2
        // minutes, read as "2 min", with the remainder dropped.
        if(totalseconds >60) {
            minutes=totalseconds / 60;
            duration=minutes + " min";
        } else {
            seconds=totalseconds;
            duration=seconds + " sec";
        }

        // The row is matched on quizId, the database quiz id taken from the extras. The database
        // is closed right after this single write.
        database.update("quizscore", values, "_id=" + quizId, null);
        database.close();

        //worker

        Data data = new Data.Builder()
                .putInt("testid",lessonId)
                .putInt("testscore",score)
                .putInt("quizid",quizId)
                .putString("totaltime",(""+totalseconds))
                .build();
        // The job waits until a network connection is available; it does not run at once.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(TestScoreWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        // The name joins lessonId, quizId and a formatted timestamp. REPLACE only replaces a
        // pending job with the same name, so jobs with different names do not cancel one another.
        String wname = ""+lessonId+quizId+appHelper.formatDate("ddmmyyyyhmsS");
        WorkManager
                .getInstance()
                .enqueueUniqueWork(wname,
                        ExistingWorkPolicy.REPLACE,
                        workRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shares a plain-text message holding the percent and the app's store link built from the
     * package name.
     */
    public void sharenow(View v) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, quizTitle);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "मेरा स्कोर " + percent + "% रहा है| \n "
                + "आप भी प्रयास करें - \n "+
                "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(emailIntent, "How do you want to share?"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Pausing stops playback. The MediaPlayer is kept until onDestroy releases it.
     */
    @Override
    public void onPause() {
        if(voiceStatus==1) player.stop();
        super.onPause();
    }

    /**
     * Releases the MediaPlayer when the activity is destroyed.
     */
    @Override
    public void onDestroy() {

        if(voiceStatus==1) player.stop();
        if (player != null) player.release();
        super.onDestroy();
    }

    /**
     * The home/up arrow enabled in onCreate goes to the same cleared quiz list as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.apps:
                openDeveloperApps();
                return true;
            case R.id.about:
                openAbout();
                return true;
            case R.id.contact:
                sendFeedback();
                return true;
            case android.R.id.home:
                openQuizList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
