/*
 * Binds rows of the local alerts table to list items, showing title, date, HTML-stripped message,
 * a "live" badge and an optional image or video thumbnail drawn with Glide. bindView reads each
 * row's columns and wires the row's click and long-click plus two icon listeners, which lead to
 * AlertActivity, confirmDelete and shareAlert. The context kept from the constructor is what
 * shareAlert, loadThumbnail and confirmDelete use to start activities, build the dialog and open
 * the database. After a delete, confirmDelete starts AlertListActivity rather than refreshing this
 * adapter's cursor.
 */
package alerts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltedex.history.R;
import com.zaltedex.history.alerts.AlertActivity;
import com.zaltedex.history.alerts.AlertListActivity;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import app.helper.AppHelper;

public class AlertAdapter extends ResourceCursorAdapter {

    /**
     * Constructor's context, used by loadThumbnail, shareAlert and confirmDelete; inside bindView
     * the parameter of the same name shadows it.
     */
    public Context context;
    /**
     * Replaced with a new AppHelper on every bindView call and used only there to strip HTML from
     * the message.
     */
    public AppHelper htmlHelper;

    public AlertAdapter(Context context, int layout, Cursor c, int i) {
        super(context, layout, c, i);
        this.context = context;
    }

    /**
     * Turns a video link into its thumbnail: removing the given prefix leaves the video id, so a
     * watch link ending "watch?v=abc123" gives "abc123" and the image path
     * "vi/abc123/sddefault.jpg". It shows the play overlay and loads the image with a placeholder
     * while it loads.
     */
    public void loadThumbnail(String link, String type, ImageView imageview, ImageView playbutton) {
        String thumburl;
        thumburl = link.replace(type, "");
        thumburl = "https://img.youtube.com/vi/" + thumburl + "/sddefault.jpg";
        playbutton.setVisibility(View.VISIBLE);
        Glide
                .with(context)
                .load(thumburl)
                .placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                .into(imageview);
    }

    /**
     * Opens a chooser for a plain-text send whose subject is the app name and whose body is title,
     * message and link on separate lines, followed by the store listing for this package;
     * FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open as its own entry in recents.
     */
    public void shareAlert(CharSequence title, CharSequence message, CharSequence shlin) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+message+"\n"+shlin+"\n From - \n https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(shareIntent, "How do you want to share?"));
    }

    /**
     * Fills a recycled row view from one alerts row. Each visibility is set in every branch
     * because the list reuses views, so otherwise a row would keep the badge, image or play button
     * of the row it last showed.
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        htmlHelper=new AppHelper(context);
        CharSequence title = cursor.getString(cursor.getColumnIndex("title"));
        final CharSequence ttl = title;
        CharSequence message = cursor.getString(cursor.getColumnIndex("message"));
        final CharSequence ms = message;
        CharSequence shlin;
        // A null link becomes "" so the share text and the intent extra carry an empty string
        // rather than null.
        if(cursor.getString(cursor.getColumnIndex("link"))!=null) {
            shlin = cursor.getString(cursor.getColumnIndex("link"));
        }
        else
        {
            shlin="";
        }
        final CharSequence shl=shlin;
        CharSequence dt = cursor.getString(cursor.getColumnIndex("dated"));
        final int iid = cursor.getInt(cursor.getColumnIndex("_id"));
        final CharSequence dt2 = dt;
        TextView tl = (TextView) view.findViewById(R.id.dated);
        TextView ti = (TextView) view.findViewById(R.id.title_text);
        final TextView cd = (TextView) view.findViewById(R.id.detail_text);
        TextView status=(TextView) view.findViewById(R.id.newtext);
        ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
        ImageView playbutton = (ImageView) view.findViewById(R.id.playbutton);
        // Reset before the link branches; only loadThumbnail turns it back on.
        playbutton.setVisibility(View.GONE);
        ti.setText(title);
        // The ""+ turns a null message into the text "null" before stripping.
        cd.setText(htmlHelper.stripHtml(""+message));
        String astatus=cursor.getString(cursor.getColumnIndex("status"));
        // Only the exact status "live" shows the badge; null or any other value hides it.
        if(astatus!=null&& astatus.equals("live"))
        {
            status.setVisibility(View.VISIBLE);
        }
        else
        {
            status.setVisibility(View.GONE);
        }
        tl.setText(dt);
        // An empty link, or one stored as the text "null", hides the image; the two video link
        // forms get a thumbnail and play overlay; any other link is loaded directly as an image.
        if (shl == null || shl.equals("") || shl.equals("null")) {
            imageview.setVisibility(View.GONE);
        }
        else if(shl.toString().contains("https://www.youtube.com/")){
            loadThumbnail(""+shl,"https://www.youtube.com/watch?v=",imageview,playbutton);
            imageview.setVisibility(View.VISIBLE);
        }
        else if(shl.toString().contains("https://youtu.be/")){
            // For a short link ending "youtu.be/abc123", removing the prefix likewise leaves
            // "abc123".
            loadThumbnail(""+shl,"https://youtu.be/",imageview,playbutton);
            imageview.setVisibility(View.VISIBLE);
        }
        else {
            Glide
                    .with(context)
                    .load(shl)
                    .placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                    .into(imageview);
            imageview.setVisibility(View.VISIBLE);
            playbutton.setVisibility(View.GONE);
        }
        RelativeLayout r = (RelativeLayout) view.findViewById(R.id.r2);
        // Opens AlertActivity with this row's title, id, message, link and date, plus the fixed
        // type "notnew"; the captured finals keep the values of the row bound here even after the
        // cursor moves on.
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailIntent = new Intent(context, AlertActivity.class);
                detailIntent.putExtra("title", String.valueOf(ttl));
                detailIntent.putExtra("_id", iid);
                detailIntent.putExtra("message", String.valueOf(ms));
                detailIntent.putExtra("link", String.valueOf(shl));
                detailIntent.putExtra("dated", dt2);
                detailIntent.putExtra("type", "notnew");
                context.startActivity(detailIntent);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire.
        r.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v)
            {
                confirmDelete(iid);
                return true;
            }
        });
        ImageView sharebtn = (ImageView) view.findViewById(R.id.shareit);
        final ImageView sharealert = (ImageView) view.findViewById(R.id.share_alert);
        // The shareit icon opens the same delete confirmation as a long press; sharing is wired to
        // share_alert below.
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(iid);
            }
        });
        sharealert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAlert(ttl,ms,shl);
            }
        });
    }

    /**
     * Shows a confirm dialog; on Delete it opens the database, deletes the row whose _id equals
     * iid, closes the helper and toasts the outcome. A count above zero means the row existed, and
     * AlertListActivity is then started so the list is rebuilt from fresh data; zero rows, such as
     * an id already removed, shows "ERROR".
     */
    public void confirmDelete(int iid) {
        final int iidd = iid;
        final Context context = this.context;
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Back presses and outside touches don't dismiss it; only the two buttons close it.
            builder.setCancelable(false);
            builder.setMessage("Are you sure you want to delete this entry?");
            builder.setPositiveButton("Delete",
                    (dialog, which) -> {
                        AlertDatabaseHelper appdb = new AlertDatabaseHelper(context);
                        SQLiteDatabase db = appdb.getWritableDatabase();
                        // The id is an int, so the clause is built like "_id=42".
                        int result = db.delete("alerts", "_id="+iidd, null);
                        appdb.close();
                        if (result > 0) {
                            Toast.makeText(context, "DELETED",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                            Intent detailIntent = new Intent(context, AlertListActivity.class);
                            context.startActivity(detailIntent);
                        } else {
                            Toast.makeText(context, "ERROR",Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton("Cancel ",
                    (dialog, which) -> dialog.cancel());
            builder.create().show();
        }
    }

}
