/*
 * Binds a news item into a card that shows its comment count as well as title, relative date,
 * category, view count and a thumbnail over a placeholder. The card's click listener is set last
 * and passes the item and the adapter position read at click time.
 */
package shen.eService.SinhalaNotation.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class NewsPopularVH extends RecyclerView.ViewHolder {

    private Context context;
    private CardView cardView;
    private ImageView imgNews;
    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited, txtNewsComments;
    private int lastPosition = -1;
    private View parentLayout;

    public NewsPopularVH(View view) {
        super(view);
        parentLayout = view;
        cardView = view.findViewById(R.id.cardView);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
        imgNews = view.findViewById(R.id.imgNews);
        // The view count goes into the view with id txtNewsViewed, held in the txtNewsVisited
        // field.
        txtNewsVisited = view.findViewById(R.id.txtNewsViewed);
        txtNewsComments = view.findViewById(R.id.txtNewsComments);
        context = view.getContext();
    }

    /**
     * Each bind sets every shown view, so a recycled card keeps no old text.
     */
    public void bind(NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsCatName.setText(newsModel.getNewsCatName());
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));
        // Unlike the view count, the comment count is shown as returned, without
        // MyUtils.formatNumber.
        txtNewsComments.setText(newsModel.getNewsCommentsCnt());

        //Load news thumbnail
        Glide.with(context)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);

        // With a null listener, clicks do nothing.
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });
    }
}
