/*
 * Shows one saved quiz result: the quiz number from qz, the stored score qsc as a percentage of
 * the noq integer resource, a medal chosen by that percentage, and two weighted bars that split
 * the row by score.
 */
package quiz.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.history.R;

public class QuizResultAdapter extends ResourceCursorAdapter {

    public QuizResultAdapter(Context context, int layout, Cursor c, int i) {
        super(context, layout, c, i);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // noq is the number of questions per quiz, read from resources, and is the denominator of
        // every percentage here.
        int noq = view.getResources().getInteger(R.integer.noq);

        TextView cna = view.findViewById(R.id.quizname);
        cna.setText("इतिहास  प्रश्नोत्तरी - "+cursor.getString(cursor.getColumnIndex("qz")));
        TextView res = view.findViewById(R.id.result);
        ImageView medal = view.findViewById(R.id.imageView2);

        int total = noq;
        int success = cursor.getInt(cursor.getColumnIndex("qsc"));

        // a stored score of 101 is counted as zero
        if (success == 101) {
            success =0;
        }

        // Integer division truncates: with noq 25 and a score of 17, 1700/25 gives 68, shown as
        // "68%".
        int percentage = ((success * 100) / total);

        String str = percentage + "%";
        res.setText(str);
        // Bands: under 60 gives mn, 60 to 79 mc, 80 to 99 mb, and 100 or more ma.
        if (percentage < 60) {
            medal.setImageResource(R.drawable.mn);
        } else if (percentage >= 60 && percentage < 80) {
            medal.setImageResource(R.drawable.mc);
        } else if (percentage >= 80 && percentage < 100) {
            medal.setImageResource(R.drawable.mb);
        } else {
            medal.setImageResource(R.drawable.ma);
        }
        int remain = total-success;

        // Weights split the row width in proportion; 17 of 25 gives weights 17 and 8. The done bar
        // gets the remaining weight and the remain bar the score weight.
        LinearLayout.LayoutParams a = new LinearLayout.LayoutParams
                (MATCH_PARENT, MATCH_PARENT, success);
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams
                (MATCH_PARENT, MATCH_PARENT, remain);
        LinearLayout ll = view.findViewById(R.id.done);
        LinearLayout ll2 = view.findViewById(R.id.remain);
        ll.setLayoutParams(b);
        ll2.setLayoutParams(a);
    }
}
