/*
 * Shows the saved favorite questions as a numbered RecyclerView list. Each row shows the
 * Base64-decoded question text and its one-based position. Tapping a row opens FavQuestionActivity
 * with that position. The delete icon starts the confirm-and-remove flow in DeleteClickListener
 * and DeleteConfirmListener, which change this adapter's items list and use its quizDb and
 * context.
 */
package app.favorites;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltedex.history.R;
import com.zaltedex.history.favorites.FavQuestionActivity;

import app.helper.AppHelper;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {
    public Context context;
    /**
     * Null until the first view holder is created; onBindViewHolder and the delete flow use it
     * after that.
     */
    public AppHelper quizDb;
    /**
     * Shared with DeleteConfirmListener, which removes entries from it directly.
     */
    public List<Question> items;

    // View Holder class
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView serialNo;
        public TextView categoryName;
        public RelativeLayout container;
        public ImageView deleteButton;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            serialNo = itemView.findViewById(R.id.snoid);
            categoryName = itemView.findViewById(R.id.catname);
            container = itemView.findViewById(R.id.RelativeLayout1);
            deleteButton = itemView.findViewById(R.id.deltebox);
        }
    }

    // Adapter constructor
    public FavoritesAdapter(Context context, List<Question> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new helper is created for every view holder and replaces the previous one.
        quizDb = new AppHelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.onefavqu, parent, false);
        return new FavoriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        Question item = items.get(position);

        // Decode the question text and display it in the TextView
        String decodedQuestionText = quizDb.decodeBase64(item.getQuestion());
        holder.categoryName.setText(decodedQuestionText);

        // Set the position (serial number)
        String displayPos = position + 1 + "";
        holder.serialNo.setText(displayPos);

        // Set up click listener for the container (to start the FavQuestionActivity)
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FavQuestionActivity.class);
                // Passes the zero-based adapter position, not the displayed serial number.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        // Set up delete button with confirmation dialog
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
