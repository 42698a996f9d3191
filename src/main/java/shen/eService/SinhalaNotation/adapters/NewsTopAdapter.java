/*
 * Feeds a RecyclerView from a list of NewsModel. Each row is inflated from row_news_topstories and
 * wrapped in a NewsTopVH. It is then bound by handing that holder the item at its position
 * together with the click listener set on the adapter.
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
import shen.eService.SinhalaNotation.holders.NewsTopVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;

/**
 * Rows of a category list, each on the top-stories card.
 */
public class NewsTopAdapter extends RecyclerView.Adapter<NewsTopVH> {

    /**
     * Read at bind time, so rows bound before setOnItemClickListener is called get null until they
     * are bound again.
     */
    private OnItemClickListener mOnItemClickListener;

    private List<NewsModel> newsList;
    private Context ctx;

    public NewsTopAdapter(Context ctx, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public NewsTopVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_topstories, parent, false);
        return new NewsTopVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsTopVH holder, int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return newsList == null ? 0 : newsList.size();
    }
}
