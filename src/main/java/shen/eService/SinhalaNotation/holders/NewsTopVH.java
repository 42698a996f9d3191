/*
 * Binds a news item into the top card: title, relative date, category, formatted view count and a
 * center-cropped thumbnail over a placeholder. A video icon frame is shown only for video and
 * youtube items. Card clicks go to the listener with the item and its adapter position at click
 * time.
 */
package shen.eService.SinhalaNotation.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class NewsTopVH extends RecyclerView.ViewHolder {

    private Context context;
    private TextView txtNewsTitle, txtNewsDate, txtNewsTopCatName, txtNewsVisited, txtDivider;
    private CardView cardView;
    private RelativeLayout relTop;
    private LinearLayout layoutBack;
    private FrameLayout frameVideoIcon;
    private ImageView imgNews;

    public NewsTopVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        cardView = itemView.findViewById(R.id.cardView);
        imgNews = itemView.findViewById(R.id.imgNews);
        // The video icon field is looked up by the id frameVideo.
        frameVideoIcon = itemView.findViewById(R.id.frameVideo);
        layoutBack = itemView.findViewById(R.id.layoutBack);
        context = itemView.getContext();
        txtNewsTopCatName = itemView.findViewById(R.id.txtNewsTopCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
    }

    /**
     * Every text view is set and the icon reset on each call, so a recycled holder shows only the
     * new item.
     */
    public void bind(NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsTopCatName.setText(newsModel.getNewsCatName());
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        //Display video icon if news type is video; recycled holders hide it first
        frameVideoIcon.setVisibility(View.GONE);
        // Type embed is not checked here, so such items show no icon, unlike in NewsGridVH; a null
        // type makes equals throw.
        if (newsModel.getNewsType().equals("video") || newsModel.getNewsType().equals("youtube")) {
            frameVideoIcon.setVisibility(View.VISIBLE);
        }

        cardView.setOnClickListener(v -> {
            if (listener != null) {
                // The position passed is read when clicked and is RecyclerView.NO_POSITION if the
                // item is gone.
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
