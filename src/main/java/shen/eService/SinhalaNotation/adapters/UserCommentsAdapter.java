/*
 * Shows one row per user comment, with the comment text, a relative date and a shortened title of
 * the news item it belongs to. Tapping the title passes the row's view, its comment model and its
 * position to the listener set through setOnItemClickListener, if one is set.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.CommentsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class UserCommentsAdapter extends RecyclerView.Adapter<UserCommentsAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    private List<CommentsModel> commentList;
    Context context;

    public UserCommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.commentList = commentList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Captured as final so the click handler below reports this row's model.
        final CommentsModel model = commentList.get(position);

        holder.txtCommentText.setText(model.getCommentText());
        holder.txtCommentDate.setText(MyUtils.timestampToJavaDate(model.getCommentDate(), "ago"));
        // Keeps at most 50 characters and appends "..." every time, e.g. an 80-character title
        // becomes its first 50 characters plus "...", and a 20-character title becomes the whole
        // title plus "...".
        holder.txtNewsTitle.setText(model.getNewsTitle().substring(0,
                model.getNewsTitle().length() <= 50 ? model.getNewsTitle().length() : 50) + "...");

        // The position given to the listener is the one from this bind call; the listener field is
        // read only when the title is tapped.
        holder.txtNewsTitle.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, model, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // No null check here, so the list given to the constructor must not be null.
        return commentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCommentText, txtCommentDate, txtNewsTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            txtCommentDate = itemView.findViewById(R.id.txtCommentDate);
            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);

        }

    }

}
