/*
 * Binds one news item into a grid cell with title, view count, relative date and a thumbnail over
 * a placeholder. The icon frame is shown only for items of type video, youtube or embed. Card
 * clicks pass the item and the adapter position read at click time to the listener.
 */
package shen.eService.SinhalaNotation.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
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

public class NewsGridVH extends RecyclerView.ViewHolder {

    private Context context;
    private TextView txtNewsDate, txtNewsTitle, txtNewsVisited;
    private CardView cardView;
    private FrameLayout frameIcon;
    private ImageView imgNews;

    public NewsGridVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        cardView = itemView.findViewById(R.id.cardView);
        imgNews = itemView.findViewById(R.id.imgNews);
        frameIcon = itemView.findViewById(R.id.frameIcon);
        context = itemView.getContext();
    }

    /**
     * The thumbnail is loaded without a crop option, unlike in NewsCardVH and NewsTopVH.
     */
    public void bind(NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        // getString with arguments formats str_news_visited directly with the formatted view
        // count.
        txtNewsVisited.setText(context.getString(R.string.str_news_visited, MyUtils.formatNumber(newsModel.getNewsVisited())));
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                // A null listener makes clicks do nothing; the position is
                // RecyclerView.NO_POSITION if the item was removed.
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        //Set icon if news type is video; recycled holders hide it first
        frameIcon.setVisibility(View.GONE);
        // getNewsType must not be null, or equals throws NullPointerException; items of type embed
        // get the icon here, unlike in NewsTopVH.
        if (newsModel.getNewsType().equals("video") || newsModel.getNewsType().equals("youtube") || newsModel.getNewsType().equals("embed")) {
            frameIcon.setVisibility(View.VISIBLE);
        }

        //Load news thumbnail
        Glide.with(context)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);

    }

}
