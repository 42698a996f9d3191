/*
 * Fills one news row with title, category, relative date, view count and a thumbnail sized to the
 * screen width. Clicks on the card or the image go to the listener. It extends BaseViewHolder, so
 * bind first records the position and runs the empty clear.
 */
package shen.eService.SinhalaNotation.holders;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class NewsAnyVideoVH extends BaseViewHolder {

    private Context context;
    private TextView txtNewsCatName, txtNewsDate, txtNewsTitle, txtNewsVisited;
    private RelativeLayout relCard;
    private ImageView imgNews;
    private FrameLayout frameImage;

    /**
     * Reused across binds and refilled with the current display metrics on every bind.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public NewsAnyVideoVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imgNews = itemView.findViewById(R.id.imgNews);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        frameImage = itemView.findViewById(R.id.frameImage);
        relCard = itemView.findViewById(R.id.relCard);
    }

    @Override
    protected void clear() {

    }

    public void bind(int position, NewsModel newsModel, final OnItemClickListener listener) {
        super.bind(position);

        // Both click handlers pass the position captured at bind time, not the adapter position at
        // the moment of the click.
        relCard.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, position);
            }
        });

        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsCatName.setText(newsModel.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Glide is asked to size the thumbnail to this width by 200 pixels.
        int width = displayMetrics.widthPixels;

        //Load news thumbnail
        Glide.with(context)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + newsModel.getNewsImage())
                .apply(new RequestOptions().override(width, 200))
                .into(imgNews);

        // The image frame is made visible on every bind, so a recycled row always shows it.
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, position);
            }
        });


    }
}
