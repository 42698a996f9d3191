/*
 * Binds one news item into a card row: title, relative date, category, formatted view count and a
 * center-cropped thumbnail with a placeholder while it loads. A click anywhere on the card goes to
 * the listener given to bind, with the item and its position.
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

public class NewsCardVH extends RecyclerView.ViewHolder {

    private Context context;
    private TextView txtNewsCatName, txtNewsDate, txtNewsTitle, txtNewsVisited;
    private CardView cardView;
    private FrameLayout frameIcon;
    private ImageView imgNews;

    public NewsCardVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        cardView = itemView.findViewById(R.id.cardView);
        imgNews = itemView.findViewById(R.id.imgNews);
        frameIcon = itemView.findViewById(R.id.frameIcon);
        context = itemView.getContext();
    }

    /**
     * Every shown view is set on each call, so a recycled holder keeps no data from the item it
     * showed before.
     */
    public void bind(NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsCatName.setText(newsModel.getNewsCatName());
        // String.format fills str_news_visited with the view count as formatted by
        // MyUtils.formatNumber.
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                // getAdapterPosition is read when the card is clicked, so it reflects moves since
                // binding and is RecyclerView.NO_POSITION if the item has been removed.
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        //Load news thumbnail
        Glide.with(context)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(imgNews);
    }

}
