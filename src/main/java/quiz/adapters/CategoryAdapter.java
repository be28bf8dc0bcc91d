/*
 * Fills a category row: the number badge shows catid, and the label is the name decoded from
 * Base64-encoded UTF-8 in catnamea followed by the question count in brackets.
 */
package quiz.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.history.R;

import java.io.UnsupportedEncodingException;

public class CategoryAdapter extends ResourceCursorAdapter {

    public CategoryAdapter(Context context, int layout, Cursor c, int i) {
        super(context, layout, c, i);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView cna = (TextView) view.findViewById(R.id.catname);

        TextView sno = (TextView) view.findViewById(R.id.sno);
        // Only below Jelly Bean does this code set the number badge's background to the primary
        // colour.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sno.setBackgroundDrawable(new ColorDrawable(view.getResources().getColor(R.color.primary)));
        }
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] catna = Base64.decode(cursor.getString(cursor.getColumnIndex("catnamea")), Base64.DEFAULT);
        // Stays null if the UTF-8 conversion throws, which would show as "null (...)"; UTF-8 is
        // always supported, so that catch is not reached in practice.
        String catname = null;
        try {
            catname = new String(catna, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String catnoq = cursor.getString(cursor.getColumnIndex("catid"));
        sno.setText(catnoq);
        String str = cursor.getString(cursor.getColumnIndex("qucount"));
        // A decoded name "X" with qucount "25" shows "X (25)".
        cna.setText(catname + " (" + str + ")");
    }
}
