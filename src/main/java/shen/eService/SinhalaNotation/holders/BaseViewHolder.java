/*
 * Stores the position given to bind and then calls clear, so each subclass can reset its views
 * before they are filled again.
 */
package shen.eService.SinhalaNotation.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        mCurrentPosition = position;
        clear();
    }

    protected abstract void clear();

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
