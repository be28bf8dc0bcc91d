/*
 * Shows one question and its answer, each stored Base64-encoded UTF-8 in quname and quans; the
 * question is prefixed with its number from quid and the answer with the Hindi word for answer.
 */
package quiz.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.history.R;

import java.io.UnsupportedEncodingException;

public class QuestionAdapter extends ResourceCursorAdapter {

    public QuestionAdapter(Context context, int layout, Cursor c, int i) {
        super(context, layout, c, i);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView cna = (TextView) view.findViewById(R.id.catname);
        TextView ans = (TextView) view.findViewById(R.id.ans);

        String cn = cursor.getString(cursor.getColumnIndex("quname"));
        String cd = cursor.getString(cursor.getColumnIndex("quans"));
        // Base64.decode throws IllegalArgumentException if either column holds malformed Base64.
        byte[] catna = Base64.decode(cn, Base64.DEFAULT);
        byte[] catde = Base64.decode(cd, Base64.DEFAULT);
        String catnam = null;
        String catdetai = null;
        try {
            catnam = new String(catna, "UTF-8");
            catdetai = new String(catde, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String cno = cursor.getString(cursor.getColumnIndex("quid"));
        // A quid of "7" gives "7. " before the decoded question text.
        cna.setText(cno+". "+catnam);
        ans.setText("उत्तर: "+catdetai);
    }
}
