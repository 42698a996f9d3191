/*
 * Callback through which a row reports a clicked view, its item and its position.
 */
package shen.eService.SinhalaNotation.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, Object data, int pos);
}
