// Stand-in for nisrulz RecyclerViewHelper (not served by Maven Central): an ItemTouchHelper callback that
// hands long-press drags (up/down) to onItemMove and swipes to onItemDismiss of an RVHAdapter.
package github.nisrulz.recyclerviewhelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RVHItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RVHAdapter adapter;
    private final boolean canDrag;
    private final boolean canSwipe;
    private final boolean canSwipeBothDirections;

    public RVHItemTouchHelperCallback(RVHAdapter adapter, boolean canDrag, boolean canSwipe,
                                      boolean canSwipeBothDirections) {
        this.adapter = adapter;
        this.canDrag = canDrag;
        this.canSwipe = canSwipe;
        this.canSwipeBothDirections = canSwipeBothDirections;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return canDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return canSwipe;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = canDrag ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = 0;
        if (canSwipe) {
            swipeFlags = canSwipeBothDirections ? ItemTouchHelper.START | ItemTouchHelper.END : ItemTouchHelper.END;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getBindingAdapterPosition(), direction);
    }
}
