/*
 * Robolectric tests for the news lists in the main tabs and on the category screen. They cover row
 * view types, paging by offset, ordering, keeping lists across pause and resume, recycled holders,
 * pull to refresh, and error states. The loaded helper scrolls a list until it holds the expected
 * rows, then scrolls once more to show that no extra page arrives. newsOfTab reads a tab
 * fragment's private newsList, so order and content are checked against the models rather than the
 * views.
 */
package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import shen.eService.SinhalaNotation.activities.CategoryActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.adapters.TabPagerAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest extends AppTestSupport {

    /** Scrolls the list down until it holds count rows, then lets any further page requests run. */
    private static RecyclerView.Adapter<?> loaded(View root, RecyclerView rv, int count) {
        // Each poll redraws before scrolling, since an undrawn list binds no rows and asks for no
        // next page.
        assertTrue(waitFor(() -> {
            draw(root);
            rv.scrollBy(0, 5000);
            return rv.getAdapter().getItemCount() >= count;
        }));
        // The extra scroll after the count is reached requests one more page, which must add
        // nothing, so count must be the backend's full total.
        settle(300);
        draw(root);
        rv.scrollBy(0, 5000);
        settle(300);
        assertEquals(count, rv.getAdapter().getItemCount());
        return rv.getAdapter();
    }

    private static List<NewsModel> newsOfTab(MainActivity activity, int i) {
        // Gets fragment i from the pager adapter and reads its private newsList field.
        return field(((TabPagerAdapter) field(activity, "tabAdapter")).getItem(i), "newsList");
    }

    @Test
    public void topStoriesShowTopGridAndCardRowsAndPageByOffset() {
        MainActivity activity = startMain();
        RecyclerView rv = tab(activity, 0).findViewById(R.id.rvTopStories);
        // 11 top stories: offset 0 gives 10, offset 10 the last one, offset 20 nothing.
        RecyclerView.Adapter<?> adapter = loaded(activity.getWindow().getDecorView(), rv, 11);

        int[] types = new int[11];
        for (int i = 0; i < 11; i++) types[i] = adapter.getItemViewType(i);
        // With 11 stories, the first row has view type 0, the next four type 1 and the remaining
        // six type 2.
        assertArrayEquals(new int[]{0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2}, types);
        assertDistinctAndNewestFirst(newsOfTab(activity, 0));
        assertFalse(texts(rv, R.id.txtNewsTitle).isEmpty());
    }

    @Test
    public void videoTabShowsVideoAndYoutubeRows() {
        MainActivity activity = startMain();
        RecyclerView rv = tab(activity, 1).findViewById(R.id.rvNews);
        RecyclerView.Adapter<?> adapter = loaded(activity.getWindow().getDecorView(), rv, 9);

        for (int i = 0; i < 9; i++) {
            String type = newsOfTab(activity, 1).get(i).getNewsType();
            // Video stories must use view type 0 and YouTube stories type 1, and the tab may hold
            // no other type.
            assertEquals(type.equals("video") ? 0 : 1, adapter.getItemViewType(i));
            assertTrue(type.equals("video") || type.equals("youtube"));
        }
    }

    @Test
    public void popularTabIsSortedByViews() {
        MainActivity activity = startMain();
        RecyclerView rv = tab(activity, 2).findViewById(R.id.rvNews);
        // Only the first page is awaited; each neighbouring pair is then compared, so 120 views
        // before 95 passes but 95 before 120 fails.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() >= 10));

        List<NewsModel> news = newsOfTab(activity, 2);
        for (int i = 1; i < news.size(); i++) {
            assertTrue(Integer.parseInt(news.get(i - 1).getNewsVisited()) >= Integer.parseInt(news.get(i).getNewsVisited()));
        }
    }

    @Test
    public void categoryTabShowsItsOwnStoriesPaged() {
        MainActivity activity = startMain();
        RecyclerView rv = tab(activity, 3).findViewById(R.id.rvNews);
        // The Local category has 15 stories, so paging must stop at 15 rows.
        loaded(activity.getWindow().getDecorView(), rv, 15);

        List<NewsModel> news = newsOfTab(activity, 3);
        assertDistinctAndNewestFirst(news);
        for (NewsModel model : news) assertEquals("Local", model.getNewsCatName());
    }

    @Test
    public void returningFromAStoryKeepsEveryListAsItWas() {
        ActivityController<MainActivity> controller = startMainController();
        MainActivity activity = controller.get();
        // Both lists must hold exactly their first page of 10 before the pause.
        assertTrue(waitFor(() -> newsOfTab(activity, 0).size() == 10 && newsOfTab(activity, 3).size() == 10));
        settle(300);

        // Pausing and resuming, as when returning from a story, must neither add rows nor repeat
        // them.
        controller.pause().resume();
        settle(500);
        for (int tab : new int[]{0, 3}) {
            assertEquals(10, newsOfTab(activity, tab).size());
            assertDistinctAndNewestFirst(newsOfTab(activity, tab));
        }
    }

    @Test
    public void scrolledCategoryRowsShowTheVideoIconOnlyOnVideos() {
        MainActivity activity = startMain();
        RecyclerView rv = tab(activity, 3).findViewById(R.id.rvNews);
        loaded(activity.getWindow().getDecorView(), rv, 15);
        List<NewsModel> news = newsOfTab(activity, 3);

        // Back up from the end, holders that showed video stories are bound to plain ones.
        for (int step = 0; step < 40; step++) {
            rv.scrollBy(0, -150);
            for (int c = 0; c < rv.getChildCount(); c++) {
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(c));
                // getAdapterPosition maps each holder back to its story in newsList.
                String type = news.get(holder.getAdapterPosition()).getNewsType();
                boolean video = type.equals("video") || type.equals("youtube");
                assertEquals(video, holder.itemView.findViewById(R.id.frameVideo).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void drawerSubItemOpensCategoryScreenWithPagingAndRefresh() {
        MainActivity main = startMain();
        Drawer drawer = field(main, "drawer");
        // The first sub-item under the first drawer entry is Culture, and clicking it must start
        // CategoryActivity.
        IDrawerItem culture = (IDrawerItem) drawer.getDrawerItems().get(0).getSubItems().get(0);
        drawer.getOnDrawerItemClickListener().onItemClick(null, 1, culture);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        RecyclerView rv = activity.findViewById(R.id.rvNews);
        // Culture yields 11 rows, and the toolbar then shows its name.
        loaded(root, rv, 11);
        assertEquals("Culture", texts(root, R.id.toolbar_title).get(0));
        assertDistinctAndNewestFirst(field(activity, "newsList"));

        // Pull to refresh starts again from offset 0 without repeating rows.
        ((SwipeRefreshLayout.OnRefreshListener) field(activity.findViewById(R.id.swipeRefresh), "mListener")).onRefresh();
        // The same 11 rows must come back after the refresh, none doubled.
        loaded(root, rv, 11);
        assertDistinctAndNewestFirst(field(activity, "newsList"));
    }

    @Test
    public void everyTabShowsAFailingServerAndLeavingBeforeTheFirstPagesCrashesNothing() {
        startMain();
        // A second MainActivity is drawn so its tabs start their requests, then left before the
        // first pages return.
        leaveBeforeTheReplies(MainActivity.class, new Intent(), main -> draw(main.getWindow().getDecorView()));

        backend.failWith(500);
        MainActivity activity = startMain();
        String error = activity.getString(R.string.str_err_server_connection);
        // Each of tabs 0 to 3 has its own stateful view, and each must show the error.
        for (int i = 0; i < 4; i++) {
            View tab = tab(activity, i);
            assertTrue(waitFor(() -> texts(tab.findViewById(R.id.stateful), 0).contains(error)));
        }
    }

    @Test
    public void aFailingOrStoppedBackendShowsTheServerErrorState() throws Exception {
        // The category screen is opened directly with the Local extras, as a drawer click would
        // pass them.
        Intent intent = new Intent().putExtra("catId", "4").putExtra("catName", "Local");
        backend.failWith(500);
        CategoryActivity failing = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        String error = failing.getString(R.string.str_err_server_connection);
        assertTrue(waitFor(() -> texts(failing.findViewById(R.id.stateful), 0).contains(error)));

        // With the backend stopped, the failure is a lost connection rather than an error status.
        // Earlier snackbars are cleared so the one checked comes from this screen, and the
        // stateful view must show the same error.
        backend.stop();
        forgetEarlierSnackbars();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> error.equals(snackbar(activity))));
        assertTrue(texts(activity.findViewById(R.id.stateful), 0).contains(error));
    }
}
