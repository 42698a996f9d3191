/*
 * Binds a compact video row that shows only the news title and its image. Glide loads the image
 * from the site's news image path over a placeholder. Card clicks go to the listener with the item
 * and the adapter position at click time.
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

public class NewsVideoInlineVH extends RecyclerView.ViewHolder {

    private Context context;
    private TextView txtNewsTitle;
    private CardView cardView;
    private ImageView imgNews;

    public NewsVideoInlineVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        imgNews = itemView.findViewById(R.id.imgNews);
        cardView = itemView.findViewById(R.id.cardView);
    }

    /**
     * Dates, categories and counts are not shown, so this holder needs only the title and image
     * name from the model.
     */
    public void bind(NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });
        //Load news image
        Glide.with(context)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + newsModel.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);
    }
}
