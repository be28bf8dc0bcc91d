/*
 * Pages through the favourite questions one at a time. onCreate loads the list that
 * FavListActivity saved in AppHelper and fills a blank answer list. It puts the questions in a
 * ViewPager and opens it at the position passed in the intent, or at 0. updateNavigation keeps the
 * previous and next buttons in step with the page, and back or Up start FavListActivity with the
 * current position.
 */
package com.zaltedex.history.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaltedex.history.R;

import app.helper.AppHelper;
import app.favorites.Question;
import app.favorites.QuestionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavQuestionActivity extends AppCompatActivity {

    public void navigateToList(){
        Intent myIntent = new Intent(this, FavListActivity.class);
        myIntent.putExtra("position",currentPosition);
        startActivity(myIntent);
    }

    public Toolbar toolbar;
    public ProgressBar progressBar;

    public AppHelper preferences;
    public ViewPager viewPager;
    public ImageButton previousButton,nextButton,centerButton;
    public FrameLayout adContainer;

    public List<Question> questions ;
    public ArrayList<String> answers;
    public int currentPosition;

    /**
     * Appends count entries of "0", one per question, to the given list and saves it under
     * "youranswer"; for example, three favourites store ["0", "0", "0"].
     */
    public final void initAnswers(ArrayList<String> answers, int count){

        for (int i=0;i<count;i++){
            answers.add("0");
        }
        AppHelper helper = new AppHelper(this);
        helper.saveList(answers,"youranswer");
    }
    /**
     * Previous is hidden on the first page and next on the last; for example, with five questions,
     * position 4 hides next and previous goes to 3. The listeners capture this position, so each
     * call rebinds them to follow the page.
     */
    public void updateNavigation(final Integer position) {
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }

        if (position == questions.size() - 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position - 1);

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position + 1);
            }
        });

    }

    /**
     * Each pass sets a new adapter over the whole list, so the pager ends with one adapter for all
     * questions. With an empty list the loop does not run and no adapter is set.
     */
    public final void bindQuestions(List<Question> questions, ArrayList<String> answers){
        for (int i = 0; i < questions.size(); i++) {

            viewPager.setAdapter(new QuestionPagerAdapter(this, questions));
        }
    }
    @Override
    public void onBackPressed() {

        navigateToList();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frag_pages);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preferences = new AppHelper(this);
        Bundle extras = getIntent().getExtras();
        currentPosition=0;


        // Without a position extra the pager opens on the first question.
        if(getIntent().hasExtra("position") && extras!=null){

            currentPosition=extras.getInt("position");
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.favorites));

        adContainer = findViewById(R.id.ad_view_container);
        preferences.loadAd(FavQuestionActivity.this,adContainer);

        previousButton = findViewById(R.id.bt1);
        centerButton = findViewById(R.id.bt2);
        nextButton = findViewById(R.id.bt3);
        progressBar = findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);



        questions= null;
            // Reads the list under the same version-tagged key that FavListActivity writes, so
            // this screen shows what that screen last stored.
            questions = preferences.loadFavoriteQuestions("favqulist_"+preferences.getBasicDataVersion());



        viewPager = findViewById(R.id.viewpager);
        answers = new ArrayList<>();
        initAnswers(answers, questions.size());

        bindQuestions(questions, answers);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // During a drag this callback fires repeatedly, and position is the page at the
                // left edge, so currentPosition and the buttons follow the scroll as it happens.
                currentPosition=position;

                updateNavigation(position);

            }

            @Override
            public void onPageSelected(int index) {
            }

        });
        // setCurrentItem may cause no scroll, for example when the target is already page 0, so
        // the buttons are also set directly for the opening page.
        viewPager.setCurrentItem(currentPosition);
        updateNavigation(currentPosition);

    }


    /**
     * No menu resource is inflated here, so the bar shows no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToList();
                return true;
            case R.id.apps:
                preferences.openMarketPage();
                return true;
            case R.id.about:
                preferences.openAbout();
                return true;
            case R.id.contact:
                preferences.sendFeedbackEmail();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
