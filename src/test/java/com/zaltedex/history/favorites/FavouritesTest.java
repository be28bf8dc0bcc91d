/*
 * Robolectric test of the favourites path end to end. It opens the first quiz from the quiz list,
 * marks its first question, then builds the favourites list, which must show just that question.
 * Row text, right answer and deletion are checked against the content and favqu tables read
 * through DatabaseHelper, so the screens and the database must agree. Deletion goes through a
 * confirmation dialog whose positive button is clicked.
 */
package com.zaltedex.history.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaltedex.history.AppTest;
import com.zaltedex.history.R;
import com.zaltedex.history.quiz.QuizListActivity;
import com.zaltedex.history.quiz.QuizQuestionActivity;

import app.db.DatabaseHelper;
import app.helper.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** A question marked in the quiz lists, pages with its right option green, and goes after "yes". */
    @Test
    public void markedQuestionListsPagesAndIsDeleted() {
        QuizListActivity quizList = Robolectric.buildActivity(QuizListActivity.class).setup().get();
        ListView rows = quizList.listView1;
        // The row view is built from the adapter, since the list is not laid out and has no
        // children to click.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
        QuizQuestionActivity quiz = Robolectric.buildActivity(QuizQuestionActivity.class, AppTest.started(quizList, QuizQuestionActivity.class)).setup().get();
        // questions holds the quiz's question ids; the one at index 0 is the question the
        // favourite button marks.
        String quid = quiz.questions.getString(0);
        quiz.favouriteButton.performClick();

        FavListActivity list = Robolectric.buildActivity(FavListActivity.class).setup().get();
        SQLiteDatabase db = new DatabaseHelper(list, AppHelper.getDatabaseName()).openDatabase();
        assertEquals(1, list.adapter.getItemCount());
        View row = list.recyclerView.getChildAt(0);
        // content is stored Base64-encoded, so the expected row text is the decoded column.
        assertEquals(list.preferences.decodeBase64(DatabaseUtils.stringForQuery(db, "SELECT content FROM content WHERE _id=?", new String[] {quid})),
                ((TextView) row.findViewById(R.id.catname)).getText().toString());

        row.performClick();
        FavQuestionActivity page = Robolectric.buildActivity(FavQuestionActivity.class, AppTest.started(list, FavQuestionActivity.class)).setup().get();
        String ans = DatabaseUtils.stringForQuery(db, "SELECT ans FROM content WHERE _id=?", new String[] {quid});
        int[] options = {R.id.textViewa, R.id.textViewb, R.id.textViewc, R.id.textViewd};
        // ans holds one letter from a to d, and its index in "abcd" picks the option view: for
        // example, "c" gives index 2, which is textViewc.
        TextView right = page.viewPager.getChildAt(0).findViewById(options["abcd".indexOf(ans)]);
        assertEquals(page.getResources().getColor(R.color.greena), right.getCurrentTextColor());

        // Clicking the row's delete control opens the confirmation dialog clicked on the next
        // line.
        row.findViewById(R.id.deltebox).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the deletion and the adapter refresh run before anything is
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.adapter.getItemCount());
        // Both the adapter and the favqu table must be empty afterwards.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "favqu"));
    }
}
