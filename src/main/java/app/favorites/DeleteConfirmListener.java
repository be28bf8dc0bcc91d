/*
 * Carries out a confirmed favorite deletion by removing the record from the database by id and
 * type. Only when exactly one row is reported removed does it drop the item from the adapter's
 * list, refresh the list, show a toast and persist the shorter list.
 */
package app.favorites;

import android.content.DialogInterface;
import android.widget.Toast;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;

    public DeleteConfirmListener(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener.adapter.quizDb.removeFavorite(listener.question.getRecordId(), listener.question.getType()) == 1) {
            listener.adapter.items.remove(listener.position);
            listener.adapter.notifyItemRemoved(listener.position);
            // Rows after the removed one shift down, so they are rebound and their displayed
            // serial numbers update.
            listener.adapter.notifyItemRangeChanged(listener.position, listener.adapter.items.size());
            Toast.makeText(listener.adapter.context, "Removed", Toast.LENGTH_SHORT).show();
            // Save the updated list
            listener.adapter.quizDb.saveItems(listener.adapter.items, "favqulist_" + listener.adapter.quizDb.getBasicDataVersion());
        }
    }
}
