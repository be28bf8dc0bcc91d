/*
 * Handles a tap on a favorite's delete icon by asking for confirmation in a dialog built on the
 * adapter's context. "No" only dismisses the dialog. "Yes" passes this listener to
 * DeleteConfirmListener, which reads the adapter, question and list position stored here to do the
 * removal.
 */
package app.favorites;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zaltedex.history.R;

public class DeleteClickListener implements View.OnClickListener {
    public final FavoritesAdapter adapter;
    public final Question question;
    /**
     * Adapter position captured when the row was bound; it is used as the list index to remove.
     */
    public final int position;

    public DeleteClickListener(FavoritesAdapter adapter, Question question, int position) {
        this.adapter = adapter;
        this.question = question;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage(adapter.context.getResources().getString(R.string.deltetest));
        builder.setNegativeButton(adapter.context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing, just dismiss the dialog
            }
        });

        builder.setPositiveButton(adapter.context.getResources().getString(R.string.yes), new DeleteConfirmListener(this));
        builder.show();
    }
}
