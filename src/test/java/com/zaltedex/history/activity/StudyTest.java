/*
 * Robolectric tests that walk the study path through the bundled question database. The path goes
 * main category list, subcategory list, question list, then one question-answer screen. tap()
 * clicks a list row and returns the intent the screen started, and the next step builds its
 * activity from that intent, so each screen gets exactly what the one before it sent. share()
 * presses the button beside the list and returns the shared text. The second test first deletes
 * rows from the database to check that row positions still map to the right subcategory.
 */
package com.zaltedex.history.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;

import app.db.DatabaseHelper;
import app.helper.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /** Taps row `position` of the list and returns the intent the screen started. */
    static Intent tap(Activity screen, int listId, int position, Class<?> next) {
        ListView list = screen.findViewById(listId);
        // The list has not been laid out and has no child views, so the clicked row view and its
        // item id both come straight from the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return AppTest.started(screen, next);
    }

    /** The share button below the list (category.xml) shares the text returned. */
    static String share(Activity screen) {
        ((ViewGroup) screen.findViewById(R.id.categorylist).getParent()).getChildAt(2).performClick();
        // The click above takes the third child of the list's parent as the share button, so it
        // depends on the child order in category.xml. The share arrives as a chooser whose
        // EXTRA_INTENT holds the send intent carrying the text.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Builds and shows the question-answer screen from the intent the question list started.
     */
    static QuestionAnswerActivity answer(Intent intent) {
        return Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
    }

    /** Category -> subcategory -> question list -> answer on the bundled data; answer on tap; ends. */
    @Test
    public void studiesFromCategoryToAnswer() {
        Activity main = Robolectric.buildActivity(MainCategoryActivity.class).setup().get();
        Activity sub = Robolectric.buildActivity(SubCategoryActivity.class, tap(main, R.id.listView1, 0, SubCategoryActivity.class)).setup().get();
        String text = share(sub);
        // The shared text begins with the subcategory's title line, then the app's heading line,
        // each ended by a newline.
        assertTrue(text, text.startsWith("प्राचीन भारत\nइतिहास सामान्य ज्ञान\n"));
        Activity list = Robolectric.buildActivity(QuestionlistActivity.class, tap(sub, R.id.categorylist, 0, QuestionlistActivity.class)).setup().get();
        // The first subcategory holds four questions in the bundled data, so rows 0 to 3 exist and
        // row 3 is the last.
        assertEquals(4, ((ListView) list.findViewById(R.id.categorylist)).getCount());
        text = share(list);
        assertTrue(text, text.startsWith("सिंधु घाटी सभ्यता\nप्राचीन भारत\n"));

        QuestionAnswerActivity first = answer(tap(list, R.id.categorylist, 0, QuestionAnswerActivity.class));
        // The answer starts hidden, and clicking answer_button swaps the two views.
        assertEquals(View.GONE, first.findViewById(R.id.answer).getVisibility());
        first.findViewById(R.id.answer_button).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.answer).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.answer_button).getVisibility());
        // On the first question bt1 is hidden and bt3 is shown; the last question below shows the
        // reverse.
        assertEquals(View.GONE, first.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.bt3).getVisibility());

        QuestionAnswerActivity last = answer(tap(list, R.id.categorylist, 3, QuestionAnswerActivity.class));
        assertEquals(View.VISIBLE, last.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.bt3).getVisibility());
    }

    /** A subcategory without questions isn't listed, and the rows after it still open their own questions. */
    @Test
    public void emptySubcategoryDoesNotShiftRows() {
        // Deleting every question of subcategory 1 leaves it empty, so main category 1 then lists
        // only one row.
        new DatabaseHelper(RuntimeEnvironment.getApplication(), AppHelper.getDatabaseName()).openDatabase()
                .delete("questions", "subcatid=?", new String[] {"1"});
        Activity sub = Robolectric.buildActivity(SubCategoryActivity.class, new Intent().putExtra("maincatnumber", 1)).setup().get();
        assertEquals(1, ((ListView) sub.findViewById(R.id.categorylist)).getCount());
        // Row 0 must carry subcategory number 2, so positions follow the listed rows and not the
        // raw subcategory order; a missing extra would read as 0 and fail.
        assertEquals(2, tap(sub, R.id.categorylist, 0, QuestionlistActivity.class).getIntExtra("subcatnumber", 0));
    }
}
