/*
 * Shows a leaderboard in a RecyclerView: row 0 is a header from the first RankInfo in items[0],
 * and each later row shows one Topper from items[1]. onCreateViewHolder picks the layout and
 * creates the decoder that onBindViewHolder runs on every bound string. items needs at least two
 * entries, with non-null topper data in the second.
 */
package e.b.a.leaderboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltedex.history.R;

import app.helper.AppHelper;

import java.util.List;

public class ToppersAdapter extends RecyclerView.Adapter<ToppersAdapter.ViewHolder> {

    public Context context;
    public List<LeaderboardData> items;
    // View types; the same values index the header entry and the topper entry of items
    private static final int COMMENT_HEADER = 0;
    private static final int COMMENT_CONTENT = 1;
    private static final int COMMENT_FOOTER = 2;

    public ToppersAdapter(Context context, List<LeaderboardData> items) {
        this.context = context;
        this.items = items;
    }
    /**
     * Set in onCreateViewHolder, so it exists before any bind runs.
     */
    public AppHelper decoder;
    @Override
    public int getItemCount() {
        // one header row followed by one row per topper
        return items.get(COMMENT_CONTENT).getTopperData().size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 toppers: position 0 gives COMMENT_HEADER and positions 1 to 3 give
        // COMMENT_CONTENT, matching getItemCount of 4.
        if(position<1)
        return COMMENT_HEADER;
        else if(position<items.get(COMMENT_CONTENT).getTopperData().size()+1)
            return COMMENT_CONTENT;
        else
            return COMMENT_FOOTER;


    }

    @Override
    @SuppressLint({"ShowToast", "UseCompatLoadingForDrawables"})
    public void onBindViewHolder(ToppersAdapter.ViewHolder holder, int position) {
        if(position<1)
        {
            // Only position 0 gets here, so this reads the first RankInfo.
            RankInfo rankInfo = items.get(COMMENT_HEADER).getTestData().get(position);
            holder.testNameText.setText(decoder.decodeBase64(rankInfo.getYourRank()));
            holder.attemptText.setText(decoder.decodeBase64(rankInfo.getScore()));
        }
        else if(position<items.get(COMMENT_CONTENT).getTopperData().size()+1)
        {
            // Row positions are shifted by one for the header, so position 1 shows topper 0.
            Topper topper = (items.get(COMMENT_CONTENT)).getTopperData().get(position - 1);
            holder.nameText.setText(decoder.decodeBase64(topper.getTopperName()));
            // The decoded score is parsed and rounded up, e.g. "72.3" becomes 73; text that is not
            // a number throws NumberFormatException.
            int intscore = (int) Math.ceil(Double.parseDouble(decoder.decodeBase64(topper.getSumScore())));
            holder.scoreText.setText("" + intscore);
            // The placeholder drawable shows until Glide finishes loading, and circleCropTransform
            // crops the picture to a circle.
            Glide.with(context).load(decoder.decodeBase64(topper.getPhoto())).placeholder(context.getResources().getDrawable(R.drawable.user)).apply(RequestOptions.circleCropTransform()).into(holder.userPhoto);
            holder.detailText.setText(decoder.decodeBase64(topper.getStateName()));
        }
        else {
            return;
        }
    }

    @Override
    public ToppersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        decoder = new AppHelper(context);
        View itemView;
        if(viewType== COMMENT_HEADER)
            itemView= LayoutInflater.from(context).
                inflate(R.layout.single_toppers_info, parent,false);
        else
            itemView= LayoutInflater.from(context).
                    inflate(R.layout.topper_single, parent,false);

        return new ToppersAdapter.ViewHolder(itemView);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView detailText, nameText, scoreText, attemptText, testNameText;
        public ImageView userPhoto;
        /**
         * Looks up all six views in either layout; an id absent from the inflated layout leaves
         * its field null, and each bind path uses only its own fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            detailText = itemView.findViewById(R.id.detail);
            nameText = itemView.findViewById(R.id.name);
            userPhoto = itemView.findViewById(R.id.userphoto);
            scoreText = itemView.findViewById(R.id.score);
            attemptText = itemView.findViewById(R.id.totlattempt);
            testNameText = itemView.findViewById(R.id.testname);
        }
    }
}
