/*
 * Lists news items in two row layouts, chosen per item by its news type. Items of type "video" use
 * row_video with NewsAnyVideoVH, and all other types use row_youtube with NewsYoutubeVH. Both
 * holders share BaseViewHolder, so onBindViewHolder casts back by the same type check and passes
 * the position, the model and the shared click listener.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.holders.BaseViewHolder;
import shen.eService.SinhalaNotation.holders.NewsAnyVideoVH;
import shen.eService.SinhalaNotation.holders.NewsYoutubeVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;

public class VideoNewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    /**
     * Public view type codes; TYPE_VIDEO is tested first and every other value is treated as the
     * YouTube layout.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_YOUTUBE = 1;

    private List<NewsModel> newsList;
    private Context context;

    public VideoNewsAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any viewType other than TYPE_VIDEO is inflated as a YouTube row.
        if (viewType == TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.row_video, parent, false);
            return new NewsAnyVideoVH(view);
        } else {
            View view = inflater.inflate(R.layout.row_youtube, parent, false);
            return new NewsYoutubeVH(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        final NewsModel model = newsList.get(position);

        if (getItemViewType(position) == TYPE_VIDEO) {
            ((NewsAnyVideoVH) holder).bind(position, model, mOnItemClickListener);
        } else {
            ((NewsYoutubeVH) holder).bind(position, model, mOnItemClickListener);
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact string "video" gives TYPE_VIDEO; "youtube", "embed" or any other value
        // gives TYPE_YOUTUBE. A null news type would throw here.
        if (newsList.get(position).getNewsType().equals("video")) {
            return TYPE_VIDEO;
        } else {
            return TYPE_YOUTUBE;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, but getItemViewType and onBindViewHolder index the list
        // without a null check.
        return newsList == null ? 0 : newsList.size();
    }

}
