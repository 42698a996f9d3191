/*
 * Binds bookmarked stories to list rows and takes the move and swipe callbacks of the
 * recyclerviewhelper library through RVHAdapter. The list is shared with the caller, and a dismiss
 * changes both that list and the database.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.holders.NewsCardVH;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.NewsModel;

/**
 * Bookmarked stories from the local DB. A swipe deletes the story from the DB and the list.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<NewsCardVH> implements RVHAdapter {

    private OnItemClickListener mOnItemClickListener;

    private List<NewsModel> newsList;
    private Context ctx;

    public BookmarkAdapter(Context ctx, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public NewsCardVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_list, parent, false);
        return new NewsCardVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCardVH holder, int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move swaps rows in memory only; the rows stored in the DB are not reordered.
        Collections.swap(newsList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        // The id is read before the row is removed; reversing the order would delete the neighbour
        // that shifts into this position.
        new DBHandler(ctx).deleteNewsSingle(newsList.get(position).getNewsId());
        newsList.remove(position);
        // notifyItemRemoved updates only this row, so the rows after it slide up one place.
        notifyItemRemoved(position);
    }
}
