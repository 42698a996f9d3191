/*
 * Feeds a RecyclerView from a list of NewsModel. Each row is inflated from row_news_grid into a
 * NewsVideoInlineVH and bound with the item at its position and the adapter's current click
 * listener.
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
import shen.eService.SinhalaNotation.holders.NewsVideoInlineVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;

/**
 * Related stories under a story, each a small image with its title.
 */
public class RelatedNewsAdapter extends RecyclerView.Adapter<NewsVideoInlineVH> {

    /**
     * Passed to each holder as it is bound, so a listener set after rows are bound reaches them
     * only when they are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    private List<NewsModel> newsList;
    private Context ctx;

    public RelatedNewsAdapter(Context ctx, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public NewsVideoInlineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_grid, parent, false);
        return new NewsVideoInlineVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsVideoInlineVH holder, int position) {
        // The list is indexed directly, so it must not shrink without notifying the adapter, or a
        // stale position would run past its end.
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return newsList == null ? 0 : newsList.size();
    }
}
