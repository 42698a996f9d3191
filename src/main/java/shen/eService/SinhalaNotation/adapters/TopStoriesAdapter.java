/*
 * Binds a list of news items into three row layouts chosen only by position. Position 0 gets a
 * large top-story row (the inner ViewHolderTop), positions 1 to 4 get grid rows, and the rest get
 * card rows. getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back by the same type to fill it. The top row reads the
 * adapter's listener only when tapped, while grid and card holders receive it as an argument at
 * bind time.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.holders.NewsGridVH;
import shen.eService.SinhalaNotation.holders.NewsPopularVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class TopStoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; every click path shown here checks for null before calling it.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Type codes compared in onCreateViewHolder and onBindViewHolder, so the three values must
     * stay distinct.
     */
    private static int TYPE_TOP = 0;
    private static int TYPE_GRID = 1;
    private static int TYPE_LIST = 2;

    /**
     * Stored by reference from the constructor; a null list is allowed and counts as empty in
     * getItemCount.
     */
    private List<NewsModel> topStoriesList;
    private Context ctx;

    public TopStoriesAdapter(Context ctx, List<NewsModel> topStoriesList) {
        this.topStoriesList = topStoriesList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any viewType other than TYPE_TOP or TYPE_GRID falls through to the card layout.
        if (TYPE_TOP == viewType) {
            View view = inflater.inflate(R.layout.row_news_topstories, parent, false);
            return new ViewHolderTop(view);
        } else if (TYPE_GRID == viewType) {
            View view = inflater.inflate(R.layout.row_news_grid, parent, false);
            return new NewsGridVH(view);
        } else {
            View view = inflater.inflate(R.layout.row_news_card, parent, false);
            return new NewsPopularVH(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Each cast relies on getItemViewType giving the same type for this position as when the
        // holder was created.
        if (getItemViewType(position) == TYPE_TOP) {
            ((ViewHolderTop) holder).setTopData(topStoriesList.get(position));
        } else if (getItemViewType(position) == TYPE_GRID) {
            ((NewsGridVH) holder).bind(topStoriesList.get(position), mOnItemClickListener);
        } else {
            ((NewsPopularVH) holder).bind(topStoriesList.get(position), mOnItemClickListener);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For a list of 7 items, position 0 is the top row, 1 to 4 are grid rows and 5 and 6 are
        // card rows; a list of 3 gives one top row and two grid rows.
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == 1 || position == 2 || position == 3 || position == 4) {
            return TYPE_GRID;
        } else {
            return TYPE_LIST;
        }
    }

    @Override
    public int getItemCount() {
        return topStoriesList == null ? 0 : topStoriesList.size();
    }

    /**
     * Non-static, so the click handler can read the adapter's current mOnItemClickListener.
     */
    public class ViewHolderTop extends RecyclerView.ViewHolder {

        private Context context;

        private FrameLayout frameVideoIcon;
        private CardView cardView;
        private ImageView imgNews;
        private TextView txtNewsTitle, txtNewsVisited, txtNewsDate, txtTopNewsCatName;

        public ViewHolderTop(View itemView) {
            super(itemView);

            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
            cardView = itemView.findViewById(R.id.cardView);
            imgNews = itemView.findViewById(R.id.imgNews);
            frameVideoIcon = itemView.findViewById(R.id.frameVideo);
            txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
            txtTopNewsCatName = itemView.findViewById(R.id.txtNewsTopCatName);
            txtNewsDate = itemView.findViewById(R.id.txtNewsDate);

            // Taken from the row view and used for string resources and Glide loading.
            context = itemView.getContext();

        }

        private void setTopData(final NewsModel model) {

            txtNewsTitle.setText(model.getNewsTitle());
            String str = context.getString(R.string.str_news_visited);
            // str_news_visited is a format string that takes the formatted visit count as its
            // argument.
            txtNewsVisited.setText(String.format(str, MyUtils.formatNumber(model.getNewsVisited())));
            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
            txtTopNewsCatName.setText(model.getNewsCatName());

            //show video icon
            frameVideoIcon.setVisibility(View.GONE);
            // The icon is hidden first because a recycled holder may still show it from an earlier
            // item; only the types video, youtube and embed show it again.
            if (model.getNewsType().equals("video")
                    || model.getNewsType().equals("youtube")
                    || model.getNewsType().equals("embed")) {
                frameVideoIcon.setVisibility(View.VISIBLE);
            }

            cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects the row's position
                    // then, not at bind time.
                    mOnItemClickListener.onItemClick(view, model, getAdapterPosition());
                }
            });

            // The image URL is the site URL, the news image path and the item's image name joined
            // in that order; the placeholder shows until the image loads.
            Glide.with(context)
                    .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + model.getNewsImage())
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(imgNews);

        }

    }

}
