/*
 * Binds a list of SubscribeModel to rows inflated from row_subscribe, showing each category name
 * and setting the switch from the model's subscribed flag, where 1 means subscribed. A tap on the
 * row flips that flag in the model itself and redraws the switch from it. It then calls the
 * adapter's listener with the row view, the model and its current adapter position, so the
 * listener sees the state after the toggle.
 */
package shen.eService.SinhalaNotation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.interfaces.OnItemClickListener;
import shen.eService.SinhalaNotation.models.SubscribeModel;

/**
 * A row per category with its name and a switch showing whether the user is subscribed. A tap
 * flips the switch and reports the category to the listener.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ViewHolder> {

    /**
     * Read when a row is tapped, not when it is bound, so setting it after the list is shown still
     * takes effect; while it is null, taps still toggle the model and switch.
     */
    private OnItemClickListener mOnItemClickListener;

    private List<SubscribeModel> subscribeList;
    private Context ctx;

    public SubscribeAdapter(Context ctx, List<SubscribeModel> subscribeList) {
        this.subscribeList = subscribeList;
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscribe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SubscribeModel model = subscribeList.get(position);
        holder.txtCategoryName.setText(model.getCategoryName());
        // Set from the model on every bind, so a recycled row shows its new item's state rather
        // than the one it last held.
        holder.switchSubscribe.setChecked(model.getSubscribed() == 1);
        holder.layoutRow.setOnClickListener(view -> {
            // Any value other than 1 counts as unsubscribed and becomes 1; a model at 1 becomes 0
            // and its switch unchecks.
            model.setSubscribed(model.getSubscribed() == 1 ? 0 : 1);
            holder.switchSubscribe.setChecked(model.getSubscribed() == 1);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, model, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subscribeList == null ? 0 : subscribeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutRow;
        private TextView txtCategoryName;
        private SwitchCompat switchSubscribe;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutRow = itemView.findViewById(R.id.layoutRow);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            switchSubscribe = itemView.findViewById(R.id.switchSubscribe);
        }
    }
}
