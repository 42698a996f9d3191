/*
 * Turns a list of stories into row_news_card rows and leaves each row's binding to NewsPopularVH.
 * The list belongs to the caller, which fills it and calls notifyDataSetChanged, as SearchActivity
 * does after each search.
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
import shen.eService.SinhalaNotation.holders.NewsPopularVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;

/**
 * Rows of the popular, liked and search lists, each on the news card.
 */
public class NewsPopularAdapter extends RecyclerView.Adapter<NewsPopularVH> {

    private OnItemClickListener mOnItemClickListener;

    private List<NewsModel> newsList;
    private Context ctx;

    public NewsPopularAdapter(Context ctx, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.ctx = ctx;
    }

    /**
     * The listener is handed to each holder in onBindViewHolder, so rows pick it up when they are
     * bound.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public NewsPopularVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_card, parent, false);
        return new NewsPopularVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsPopularVH holder, int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return newsList == null ? 0 : newsList.size();
    }
}
