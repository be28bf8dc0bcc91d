/*
 * Pages through favorite questions in review mode, with one ViewPager page per item.
 * instantiateItem inflates a page and decodes the Base64 question, options and explanation,
 * rendering them as HTML spans. It hides empty options, colors the correct option green and turns
 * off option taps, with the answer and explanation views hidden at first. Tapping the subject
 * label opens MainCategoryActivity for that subject. Pages are added to and removed from the
 * container directly, and no pager state is saved.
 */
package app.favorites;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltedex.history.R;
import com.zaltedex.history.activity.MainCategoryActivity;

import app.helper.AppHelper;

import java.util.List;

public class QuestionPagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    /**
     * Questions in page order; getCount and getPageTitle use its size.
     */
    public List<Question> items;
    public Context context;
    public AppHelper quizDb;

    public QuestionPagerAdapter(Context context, List<Question> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new helper is created for every page; setTextOrHide and applyAnswerColors use this
        // field, so it must be set before they run.
        quizDb = new AppHelper(context);
        View itemView = inflater.inflate(R.layout.question_new, container, false);
        Question item = items.get(position);

        // Initialize UI components
        TextView textview1 = itemView.findViewById(R.id.textViewid);
        TextView crntQusTextView = itemView.findViewById(R.id.question);
        TextView optaTextView = itemView.findViewById(R.id.textViewa);
        TextView optbTextView = itemView.findViewById(R.id.textViewb);
        TextView optcTextView = itemView.findViewById(R.id.textViewc);
        TextView optdTextView = itemView.findViewById(R.id.textViewd);
        TextView answerTextView = itemView.findViewById(R.id.answer);
        TextView examnameTextView = itemView.findViewById(R.id.examname);
        TextView explanationTextView = itemView.findViewById(R.id.explanation);
        LinearLayout option1LinearLayout = itemView.findViewById(R.id.opta);
        LinearLayout option2LinearLayout = itemView.findViewById(R.id.optb);
        LinearLayout option3LinearLayout = itemView.findViewById(R.id.optc);
        LinearLayout option4LinearLayout = itemView.findViewById(R.id.optd);
        View explLinearLayout = itemView.findViewById(R.id.exp);
        // The explanation section starts collapsed, but its text is still filled in below.
        explLinearLayout.setVisibility(View.GONE);

        // Set question number
        textview1.setText("Question: " + (position + 1));

        // Set exam name with click listener
        examnameTextView.setText(item.getSubject());
        examnameTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainCategoryActivity.class);
                // Throws NumberFormatException if the stored subject id is not a whole number.
                int subjectid = Integer.parseInt(item.getSubjectId());
                intent.putExtra("subjectid", subjectid);
                intent.putExtra("activityname", "fav");
                context.startActivity(intent);
            }
        });

        // Decode and set the question text
        String encodedQuestion = item.getQuestion();
        String decodedQuestion = quizDb.decodeBase64(encodedQuestion);
        crntQusTextView.setText(quizDb.htmlToSpanned(decodedQuestion));

        // Decode and set options
        String encodedOptionA = item.getOptionA();
        // Trimmed so that an option decoding to only whitespace becomes empty and setTextOrHide
        // hides it.
        String decodedOptionA = quizDb.decodeBase64(encodedOptionA).trim();
        String encodedOptionB = item.getOptionB();
        String decodedOptionB = quizDb.decodeBase64(encodedOptionB).trim();
        String encodedOptionC = item.getOptionC();
        String decodedOptionC = quizDb.decodeBase64(encodedOptionC).trim();
        String encodedOptionD = item.getOptionD();
        String decodedOptionD = quizDb.decodeBase64(encodedOptionD).trim();
        // The answer is used as stored, without Base64 decoding.
        String decodedAnswer = item.getAnswer();

        // Set options or hide if empty
        setTextOrHide(decodedOptionA, optaTextView);
        setTextOrHide(decodedOptionB, optbTextView);
        setTextOrHide(decodedOptionC, optcTextView);
        setTextOrHide(decodedOptionD, optdTextView);

        // Hide answer and explanation initially
        answerTextView.setVisibility(View.GONE);
        String encodedExplanation = item.getExplanation();
        String decodedExplanation = quizDb.decodeBase64(encodedExplanation);
        Spanned explanationText = quizDb.htmlToSpanned(decodedExplanation);
        explanationTextView.setVisibility(View.GONE);
        explanationTextView.setText(explanationText);

        Log.d("MIK ans", decodedAnswer);

        // Set colors based on the answer
        applyAnswerColors(option1LinearLayout, option2LinearLayout, option3LinearLayout, option4LinearLayout, decodedAnswer,
                optaTextView, optbTextView, optcTextView, optdTextView);

        // Add the view to the container
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the match is on view and
        // key being equal.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing for the pager's instance state, so restoreState has nothing
        // to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // For position 0 of five items this gives "1 of  5", with two spaces.
        return (pos + 1) + " of  " + items.size();
    }

    public void setTextOrHide(String text, TextView textView) {
        // Null or empty text hides the view; any other text is parsed as HTML and the view is made
        // visible.
        if (text != null && !text.equals("")) {
            Spanned spanned = quizDb.htmlToSpanned(text);
            textView.setText(spanned);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public final void applyAnswerColors(LinearLayout option1LinearLayout, LinearLayout option2LinearLayout, LinearLayout option3LinearLayout, LinearLayout option4LinearLayout,
                                   String decodedAnswer, TextView optaTextView, TextView optbTextView, TextView optcTextView, TextView optdTextView) {
        // Only an exact lowercase "a" to "d" colors an option; any other value, such as "A",
        // leaves all four in their default color.
        if (decodedAnswer.equals("a")) {
            optaTextView.setTextColor(context.getResources().getColor(R.color.greena));
        }
        if (decodedAnswer.equals("b")) {
            optbTextView.setTextColor(context.getResources().getColor(R.color.greena));
        }
        if (decodedAnswer.equals("c")) {
            optcTextView.setTextColor(context.getResources().getColor(R.color.greena));
        }
        if (decodedAnswer.equals("d")) {
            optdTextView.setTextColor(context.getResources().getColor(R.color.greena));
        }
        // Options are made non-clickable so the page only shows the result.
        option1LinearLayout.setClickable(false);
        option2LinearLayout.setClickable(false);
        option3LinearLayout.setClickable(false);
        option4LinearLayout.setClickable(false);
    }
}
