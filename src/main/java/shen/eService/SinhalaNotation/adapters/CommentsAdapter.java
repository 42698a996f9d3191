/*
 * Draws each comment of commentList into a row_comment row and loads the commenter's photo with
 * Glide. The list is owned by the caller, which appends to it or clears it and then notifies the
 * adapter; the adapter itself never changes it.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.models.CommentsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

/**
 * Comments of a story: the commenter's name and photo, the text and the date.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<CommentsModel> commentList;
    private Context context;

    /**
     * commentList must not be null, since getItemCount reads its size directly.
     */
    public CommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentsModel model = commentList.get(position);
        holder.txtUserFullname.setText(model.getFullname());
        holder.txtCommentText.setText(model.getCommentText());
        // The date goes through MyUtils.timestampToJavaDate in its "ago" mode, the same way the
        // story date does.
        holder.txtCommentDate.setText(MyUtils.timestampToJavaDate(model.getCommentDate(), "ago"));
        // circleCrop crops the photo to a circle, and the placeholder shows until the photo loads.
        Glide.with(context)
                .load(model.getUserPhotoUrl())
                .placeholder(R.drawable.placeholder)
                .circleCrop()
                .into(holder.imgUserPhoto);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Holds the row's views, which are looked up once per row view rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgUserPhoto;
        private TextView txtUserFullname, txtCommentText, txtCommentDate;

        public ViewHolder(View itemView) {
            super(itemView);
            imgUserPhoto = itemView.findViewById(R.id.imgUserPhoto);
            txtUserFullname = itemView.findViewById(R.id.txtUserFullname);
            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            txtCommentDate = itemView.findViewById(R.id.txtCommentDate);
        }
    }
}
