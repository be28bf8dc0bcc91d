/*
 * Shows one quiz question with its category path, and keeps the answer hidden until the answer
 * button is tapped. onCreate reads the ids and the list position from the intent extras, reads the
 * question row, decodes its text and fills the views. It then wires the previous, share and next
 * buttons. Previous and next relaunch this same activity with the id and position shifted by one.
 * The position and the subcategory's question count decide which of those buttons are shown, and
 * Back or Home returns to the question list in a cleared task.
 */
package com.zaltedex.history.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zaltedex.history.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.helper.AppHelper;
import app.db.DatabaseHelper;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;

import java.io.UnsupportedEncodingException;

public class QuestionAnswerActivity extends AppCompatActivity  {
	public static final String DATABASE_NAME = AppHelper.getDatabaseName();
	/**
	 * These three ids come from the launching intent and are reused by the button handlers and by
	 * openQuestionList, so they must be set before any of those run.
	 */
	public int maincat_id ;
	public int scat_id ;
	public int qu_id ;
	public Button can;
	public Toolbar toolbar;
	public AppHelper appHelper;
	public SQLiteDatabase dbl;
	/**
	 * Despite its name, this holds the number of questions in the subcategory, not an id.
	 */
	public int nextScat;
	/**
	 * Zero-based position of this question in the subcategory list, as passed in by the list
	 * screen or by a previous or next tap.
	 */
	public int pa;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.zaltedex.history.R.layout.quans);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("इतिहास सामान्य ज्ञान");
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		appHelper = new AppHelper(this);
		FrameLayout frameLayout = findViewById(com.zaltedex.history.R.id.ad_view_container);
		appHelper.loadAd(this, frameLayout);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.newTracker(com.zaltedex.history.R.xml.tracker_config);
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory("History");
		eventBuilder.setAction("Quiz");
		eventBuilder.setLabel("Play");
		tracker.send(eventBuilder.build());
		// Bundle.getInt returns 0 for any key that is absent.
		Bundle b = getIntent().getExtras();
		maincat_id = b.getInt("maincatnumber");
		scat_id = b.getInt("subcatnumber");
		qu_id = b.getInt("qunumber");
		pa = b.getInt("pa");
		TextView cn = findViewById(com.zaltedex.history.R.id.catname);
		TextView qun = findViewById(com.zaltedex.history.R.id.questionno);
		TextView ans = findViewById(com.zaltedex.history.R.id.answer);
		DatabaseHelper mDatabaseHelper = new DatabaseHelper(this, DATABASE_NAME);
		dbl = mDatabaseHelper.openDatabase();
		// The select order fixes the column indexes read below: 0 subcategory name, 1 question id,
		// 2 question, 3 answer, 4 main category name.
		Cursor res =  dbl.rawQuery("SELECT subcategory.subcatname AS catname, questions._id AS quid, questions.qu AS quest, questions.ans  AS answer, category.catname AS maincat FROM questions INNER JOIN subcategory ON subcategory._id=questions.subcatid INNER JOIN category ON category._id=subcategory.catid WHERE  questions._id= "+qu_id,null);
		res.moveToFirst();
		String mainCat =res.getString(4);
		String cat1 =res.getString(0);
		String qid = res.getString(1);
		String qu = res.getString(2);
		String answer = res.getString(3);

		// Each text column is stored as Base64 of UTF-8 bytes and is decoded before it is
		// displayed.
		byte[] data1 = Base64.decode(mainCat, Base64.DEFAULT);
		byte[] data = Base64.decode(cat1, Base64.DEFAULT);
		byte[] dataqu = Base64.decode(qu, Base64.DEFAULT);
		byte[] dataans = Base64.decode(answer, Base64.DEFAULT);
		String v1 = null;
		String v = null ;
		String quv = null;
		String ansv = null;
		// Every Java platform supports UTF-8, so this catch path is not taken in practice.
		try {
			v1 = new String(data1, "UTF-8");
			v = new String(data, "UTF-8");
			quv = new String(dataqu, "UTF-8");
			ansv = new String(dataans, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// For example, category "A", subcategory "B" and question id 12 give "A >> B" and "12.
		// <question>". These finals are captured by the share listener.
		final String catname = v1 + " >> "+v;
		final String questionname = qid+ ". "+quv;
		final String answername = ansv;
		res.close();
		cn.setText(catname);
		qun.setText(questionname);
		// The text is set now, but its visibility is left to the layout and to answer_show.
		ans.setText(ansv);
		// The question count for this subcategory bounds the next button below.
		Cursor res2 =  dbl.rawQuery("SELECT COUNT(*) AS qucount FROM questions WHERE questions.subcatid= "+scat_id,null);
		res2.moveToFirst();
		nextScat = res2.getInt(0);
		res2.close();
		// Both cursors are already closed, so the helper can be closed before any handler runs.
		mDatabaseHelper.close();
		ImageButton bt1 = (ImageButton) findViewById(R.id.bt1);
		// Position 0 is the first question and has no previous one, so the button is hidden.
		if (pa < 1){
			bt1.setVisibility(View.GONE);
		}
		bt1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent hi = new Intent(getBaseContext(), QuestionAnswerActivity.class);
				// Moves back by decrementing the id and the position together: id 57 at position 3
				// opens id 56 at position 2.
				hi.putExtra("qunumber", qu_id - 1);
				hi.putExtra("subcatnumber", scat_id);
				hi.putExtra("maincatnumber", maincat_id);
				hi.putExtra("pa", pa - 1);
				startActivity(hi);

			}
		});
		ImageButton bt2 = (ImageButton) findViewById(R.id.bt2);
		bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// The shared text holds the category path, the question, the answer, and then the
				// app name with a store link built from the package name.
				String sData = catname+" :"+"\n"+questionname+"\n"+answername+"\nFrom "+getString(R.string.app_name)+". \n https://play.google.com/store/apps/details?id="+getPackageName();
				sharingIntent.putExtra(Intent.EXTRA_TEXT, sData);
				startActivity(Intent.createChooser(sharingIntent,"Share with...."));
			}
		});
		ImageButton bt3 = (ImageButton) findViewById(R.id.bt3);
		// With 10 questions the positions run from 0 to 9, so at position 9 (9 >= 10 - 1) there is
		// no next question and the button is hidden.
		if (pa >= (nextScat-1)){
			bt3.setVisibility(View.GONE);
		}
		bt3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent hi = new Intent(getBaseContext(), QuestionAnswerActivity.class);
				// This mirrors the previous button, with both the id and the position incremented.
				hi.putExtra("qunumber", qu_id+1);
				hi.putExtra("maincatnumber", maincat_id);
				hi.putExtra("subcatnumber", scat_id);
				hi.putExtra("pa", pa + 1);
				startActivity(hi);
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Home goes through onBackPressed, so it takes the same route as Back.
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.about:
				showAbout();
				return true;
			case R.id.contact:
				sendFeedback();
				return true;
			case R.id.apps:
				showMoreApps();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Back opens the question list for the same subcategory instead of finishing this screen.
	 */
	public void onBackPressed() {
		openQuestionList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.zaltedex.history.R.menu.menu_main, menu);
		return true;
	}
	@Override
	public void onStart() {
		super.onStart();
		// onStart starts the view action and onStop ends it. Both get their action from
		// getIndexAction, so the start and end pass equal values.
		String title="History GK";
		String details="";
		Indexable basicinform = new Indexable.Builder().setName(title).setUrl(details).build();
		com.google.firebase.appindexing.FirebaseAppIndex.getInstance(this).update(basicinform);
		FirebaseUserActions.getInstance(this).start(getIndexAction());
	}

	@Override
	public void onStop() {
		FirebaseUserActions.getInstance(this).end(getIndexAction());
		super.onStop();
	}

	/**
	 * Builds a new action on each call from fixed strings.
	 */
	public Action getIndexAction() {
		return com.google.firebase.appindexing.builders.Actions.newView("mText", "mUrl");
	}
	public void showAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void showMoreApps() {
		appHelper.openMarketPage();
	}
	@SuppressLint("InlinedApi")
	public void openQuestionList() {
		Intent hi = new Intent(this, QuestionlistActivity.class);
		hi.putExtra("maincatnumber",maincat_id);
		hi.putExtra("subcatnumber",scat_id);
		hi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		hi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(hi);
	}
	/**
	 * Offers only apps that handle the message/rfc822 type. If none exists, the chooser launch
	 * throws and a toast is shown instead.
	 */
	public void sendFeedback() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from "+getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
		try {
			startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(QuestionAnswerActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Its View parameter is the shape Android requires of a handler named in a layout's onClick
	 * attribute. It hides the button and shows the answer, and nothing here reverses that.
	 */
	public void answer_show(View view){
		can = (Button) findViewById(R.id.answer_button);
		can.setVisibility(View.GONE);
		findViewById(R.id.answer).setVisibility(View.VISIBLE);
	}



}
