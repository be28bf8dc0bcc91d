/*
 * Fills a category detail card: an image looked up by drawable name, name and description decoded
 * from Base64-encoded UTF-8, the question count followed by the Hindi word for questions, and the
 * category id.
 */
package quiz.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.zaltedex.history.R;

import java.io.UnsupportedEncodingException;

public class CategoryDetailAdapter extends ResourceCursorAdapter {

    public CategoryDetailAdapter(Context context, int layout, Cursor c, int i) {
        super(context, layout, c, i);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView cna = (TextView) view.findViewById(R.id.catname);
        TextView cde = (TextView) view.findViewById(R.id.catdetail);
        TextView coun = (TextView) view.findViewById(R.id.catcount);
        TextView catid = (TextView) view.findViewById(R.id.textView);

        ImageView catimg = (ImageView) view.findViewById(R.id.catimg);
        String img = cursor.getString(cursor.getColumnIndex("img"));
        // img holds a drawable name; getIdentifier returns 0 when no drawable has that name, which
        // leaves the image empty.
        catimg.setImageResource(context.getResources().getIdentifier(img, "drawable", context.getPackageName()));

        String cn = cursor.getString(cursor.getColumnIndex("catnamea"));
        String cd = cursor.getString(cursor.getColumnIndex("cdetail"));
        byte[] catna = Base64.decode(cn, Base64.DEFAULT);
        byte[] catde = Base64.decode(cd, Base64.DEFAULT);
        String catnam = null;
        String catdetai = null;
        // Both strings convert in one try; if one threw, both views would get null, which a
        // TextView shows as empty text.
        try {
            catnam = new String(catna, "UTF-8");
            catdetai = new String(catde, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String cno = cursor.getString(cursor.getColumnIndex("qucount"));
        // A qucount of "40" shows "40 प्रश्न".
        String str = cno + " प्रश्न";
        cde.setText(catdetai);
        coun.setText(str);
        cna.setText(catnam);
        catid.setText(cursor.getString(cursor.getColumnIndex("catid")));
    }
}
