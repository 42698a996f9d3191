/*
 * Fills one list row with a news item and wires its clicks. The constructor looks up the child
 * views once, and bind is called for each item shown. bind sets the title, the category name, the
 * date text from MyUtils.timestampToJavaDate with "ago", and the visit count formatted into a
 * string resource. It then loads the item's image through Glide, sized to the screen width by 200
 * pixels. The card and the image frame both pass a click to the same listener, with the bound item
 * and position.
 */
package shen.eService.SinhalaNotation.holders;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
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

/**
 * A ViewHolder class that represents each row in the RecyclerView
 */
public class NewsYoutubeVH extends BaseViewHolder {

    /**
     * Reused buffer that each bind refills from the display; only widthPixels is read from it.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    private ImageView imgNews;
    private FrameLayout frameImage;
    TextView txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsVisited;

    private Context context;

    private RelativeLayout relCard;


    public NewsYoutubeVH(View itemView) {
        super(itemView);

        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        imgNews = itemView.findViewById(R.id.imgNews);
        frameImage = itemView.findViewById(R.id.frameImage);
        // bind casts this context to Activity, so the row must be inflated with an Activity
        // context or binding throws ClassCastException.
        context = itemView.getContext();


        relCard = itemView.findViewById(R.id.relCard);




    }


    /**
     * @param position The adapter position of the item
     * @param item     The news item to show
     * @param listener A listener for the events of the item view.
     */
    public void bind(int position, final NewsModel item, final OnItemClickListener listener) {
        super.bind(position);

        // The lambda keeps this bind's item and position; a null listener makes the click do
        // nothing.
        relCard.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, item, position);
            }
        });

        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        // The screen width in pixels, e.g. 1080 on a 1080-pixel-wide display, becomes the
        // requested image width.
        final int width = displayMetrics.widthPixels;

        txtNewsTitle.setText(item.getNewsTitle());
        txtNewsCatName.setText(item.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(item.getNewsDate(), "ago"));
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited),
                MyUtils.formatNumber(item.getNewsVisited())));


        // The URL is Config.SITE_URL + Config.IMAGE_PATH_NEWS + the item's image file name;
        // override asks Glide for a width × 200 image, e.g. 1080 × 200.
        Glide.with(itemView.getContext())
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + item.getNewsImage())
                .apply(new RequestOptions().override(width, 200))
                .into(imgNews);


        // Set on every bind, so a recycled row shows the frame whatever state it had before.
        frameImage.setVisibility(View.VISIBLE);

        // The image frame reports the same click as the card, with its own view as the argument.
        frameImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(view, item, position);
            }
        });

    }

    @Override
    protected void clear() {

    }
}
