/*
 * Shows past quiz scores from the local SQLite database and starts a quiz when a row is tapped.
 * onCreate loads a banner ad, sends one analytics event, runs a single query whose cursor is
 * handed to QuizResultAdapter, and installs a click listener that records a start time before
 * opening QuizQuestionActivity. The adapter's cursor is closed in onDestroy. Back and the toolbar
 * up arrow both restart MainActivity as a new task, and the options menu offers a feedback email,
 * an about page and a market page.
 */
package com.zaltedex.history.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.AboutActivity;
import com.zaltedex.history.activity.MainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import quiz.adapters.QuizResultAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuizListActivity extends AppCompatActivity {
	public SQLiteDatabase db;
	public static final String databaseName = AppHelper.getDatabaseName();
	public ListView listView1;
	public int noq;
	public AppHelper prefs;

	public Toolbar toolbar;

	public void openAboutPage() {
		Intent aintent = new Intent(this, AboutActivity.class);
		startActivity(aintent);
	}

	public void openPublisherPage() {
		prefs.openMarketPage();
	}

	/**
	 * NEW_TASK plus CLEAR_TASK clears the task so that MainActivity becomes its only screen; back
	 * from here therefore never returns to an earlier stack.
	 */
	@SuppressLint("InlinedApi")
	public void goToMainPage() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override public void onBackPressed() {
		goToMainPage();
	}

	public void sendFeedbackEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email; if starting it
		// throws ActivityNotFoundException, a Toast is shown instead.
		intent.setType("message/rfc822");
		intent
			.putExtra(
				Intent.EXTRA_EMAIL, new String[] {
					"feedback@publisher.example"
				});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
		try {
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizcategory);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// noq divides the content row count in the query below.
		noq = getResources().getInteger(R.integer.noq);
		prefs = new AppHelper(this);
		FrameLayout adContainerView = findViewById (R.id.ad_view_container);
		prefs.loadAd(this, adContainerView);
		Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_config);
		HitBuilders.EventBuilder eventBuilder=new HitBuilders.EventBuilder();
		eventBuilder.setCategory("UX");
		eventBuilder.setAction("click");
		eventBuilder.setLabel("submit");
		mTracker.send(eventBuilder.build());
		List < String > subject = new ArrayList < String > ();
		DatabaseHelper myDbHelper = new DatabaseHelper(this, databaseName);
		db = myDbHelper.openDatabase();
		listView1 = (ListView) findViewById(R.id.listView1);
		// tq is COUNT(content._id) divided by noq, and since both are integers SQLite truncates
		// the result; for example, 95 content rows with noq 10 gives tq 9. Only quizscore rows
		// whose _id is at most tq are listed, highest _id first, with _id and score also exposed
		// as qz and qsc.
		String query = "SELECT *,quizscore._id AS qz, quizscore.score AS qsc, (select COUNT(content._id)/" + noq +
			" FROM content) AS tq  FROM  quizscore   WHERE quizscore._id<=tq ORDER BY qz DESC";
		Cursor cursor = db.rawQuery(query, null);
		QuizResultAdapter adapter = new QuizResultAdapter(this, R.layout.catonerowquiz, cursor, 0);
		listView1.setAdapter(adapter);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView < ? > parent, View view, int position, long id) {
				// The tap time in milliseconds is saved as a string preference under
				// "teststarttime" before the quiz opens.
				Calendar c = Calendar.getInstance();
				long teststarttime = c.getTimeInMillis();
				prefs.savePreference("teststarttime", teststarttime + "");
				Intent i = new Intent(QuizListActivity.this, QuizQuestionActivity.class);
				// The extra carries the list position, not the row id, and the rows are sorted by
				// _id in descending order.
				i.putExtra("lessonid", position);
				startActivity(i);
			}
		});
		db.close();
	}

	@Override public void onDestroy() {
		((QuizResultAdapter) listView1.getAdapter()).getCursor().close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.contact:
				sendFeedbackEmail();
				return true;
			case R.id.about:
				openAboutPage();
				return true;
			case R.id.apps:
				openPublisherPage();
				return true;
			case android.R.id.home:
				goToMainPage();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
