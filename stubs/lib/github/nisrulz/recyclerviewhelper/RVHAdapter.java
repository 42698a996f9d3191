// Stand-in for nisrulz RecyclerViewHelper (not served by Maven Central): what an adapter does on a drag move or a swipe.
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
