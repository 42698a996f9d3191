/*
 * Robolectric tests for the story screen and the screens that lead to it: opening a story from a
 * tab, related stories, bookmarks kept in the local database, likes and liked news, comments and
 * My comments, and the media shown for each story type. Tests click through the UI, take the next
 * started Intent from the Robolectric shadow and build the target activity from it. This checks
 * the extras passed between screens end to end. Counters on the backend for views, likes and
 * comments confirm that requests reached it.
 */
package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jzvd.JzvdStd;
import shen.eService.SinhalaNotation.activities.AuthActivity;
import shen.eService.SinhalaNotation.activities.FragmentsActivity;
import shen.eService.SinhalaNotation.activities.LikedNewsActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest extends AppTestSupport {

    /**
     * Drawing the whole window lays out the RecyclerView, so its rows get bound view holders
     * before the caller inspects them.
     */
    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        draw(activity.getWindow().getDecorView());
        return rv;
    }

    /**
     * The list is laid out first so that the holder at position 0 exists; before layout the lookup
     * returns null and the click would throw.
     */
    private static void tapRow(RecyclerView rv, int viewId) {
        draw(rv.getRootView());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId).performClick();
    }

    @Test
    public void aRowOpensItsStoryWithViewsAndRelatedAndCountsTheVisit() {
        MainActivity main = startMain();
        // Tab 3 is the Local category tab.
        RecyclerView rv = tab(main, 3).findViewById(R.id.rvNews);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 0));
        tapRow(rv, R.id.cardView);
        Intent intent = shadowOf(main).getNextStartedActivity();
        String newsId = intent.getStringExtra("newsId");
        // The view count is recorded before the story opens, so the single increment caused by the
        // detail screen can be measured.
        int views = backend.views(Integer.parseInt(newsId));

        NewsDetailActivity story = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(story, R.id.txtNewsDescription).length() > 0));
        assertEquals(intent.getStringExtra("newsTitle"), text(story, R.id.txtNewsTitle));
        assertTrue(text(story, R.id.txtNewsViewed).endsWith("views"));
        // Opening the story must raise the backend's view count by exactly one.
        assertTrue(waitFor(() -> backend.views(Integer.parseInt(newsId)) == views + 1));

        RecyclerView related = list(story, R.id.rvRelated);
        assertTrue(related.getAdapter().getItemCount() > 0);
        tapRow(related, R.id.cardView);
        // A related row opens another NewsDetailActivity rather than a different screen.
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookmarkIsListedOpensOfflineAndIsSwipedAway() {
        NewsDetailActivity story = openStory("5");
        String title = text(story, R.id.txtNewsTitle);
        // The bookmark menu item stores story 5 in the local database, and the bookmarks screen
        // then lists it as its only row.
        shadowOf(story).clickMenuItem(R.id.action_bookmark);
        assertTrue(new DBHandler(story).existNews("5"));

        Intent bookmarks = screenIntent("bookmarks");
        FragmentsActivity screen = Robolectric.buildActivity(FragmentsActivity.class, bookmarks).setup().get();
        RecyclerView rv = list(screen, R.id.rvNews);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Stopping the backend proves that a bookmark opens from local data: the intent is flagged
        // fromBookmarks and the title and description still appear.
        backend.stop();
        tapRow(rv, R.id.cardView);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("fromBookmarks", false));
        NewsDetailActivity offline = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(title, text(offline, R.id.txtNewsTitle));
        assertTrue(text(offline, R.id.txtNewsDescription).length() > 0);

        // The swipe callback is called directly on the ItemTouchHelper attached as the list's
        // first decoration; it must remove the row from both the adapter and the database.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = field(helper, "mCallback");
        callback.onSwiped(rv.findViewHolderForAdapterPosition(0), ItemTouchHelper.END);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(new DBHandler(story).existNews("5"));
    }

    @Test
    public void likeAndUnlikeAreFollowedByLikedNews() throws Exception {
        String token = signIn("reader@example.com");
        NewsDetailActivity story = openStory("5");
        story.findViewById(R.id.imgLike).performClick();
        // The like is confirmed on the backend before the liked list opens, so that list's single
        // row comes from the server.
        assertTrue(waitFor(() -> backend.liked(token, 5)));
        LikedNewsActivity liked = Robolectric.buildActivity(LikedNewsActivity.class).setup().get();
        assertTrue(waitFor(() -> list(liked, R.id.rvLikedNews).getAdapter().getItemCount() == 1));

        story.findViewById(R.id.imgLike).performClick();
        assertTrue(waitFor(() -> !backend.liked(token, 5)));
        LikedNewsActivity none = Robolectric.buildActivity(LikedNewsActivity.class).setup().get();
        // A fixed wait lets the empty reply arrive, because polling for zero rows would pass at
        // once.
        settle(500);
        assertEquals(0, list(none, R.id.rvLikedNews).getAdapter().getItemCount());
    }

    @Test
    public void likedNewsRefreshDropsAPendingPageAndShowsAFailingServer() throws Exception {
        String token = signIn("reader@example.com");
        // 21 liked stories let the list reach 20 rows with one story left for the third page that
        // the scroll below requests.
        for (int id = 1; id <= 21; id++) App.API().postAddToLikedNews(String.valueOf(id), token).execute();
        LikedNewsActivity liked = Robolectric.buildActivity(LikedNewsActivity.class).setup().get();
        RecyclerView rv = liked.findViewById(R.id.rvLikedNews);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 20));
        settle(300);
        // The refresh listener is read from the SwipeRefreshLayout's private field, so a pull can
        // be simulated without a gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = field(liked.findViewById(R.id.swipeRefresh), "mListener");

        // While the backend holds its replies, a scroll asks for the third page and a pull to
        // refresh starts over: the third page must not join the new list.
        synchronized (backend) {
            draw(liked.getWindow().getDecorView());
            rv.scrollBy(0, 5000);
            refresh.onRefresh();
        }
        settle(500);
        // No duplicates and newest first means the late third page did not join the refreshed
        // list.
        assertDistinctAndNewestFirst(field(liked, "newsList"));

        // While every reply fails with status 500, a refresh must show the connection error in the
        // stateful view.
        backend.failWith(500);
        refresh.onRefresh();
        String error = liked.getString(R.string.str_err_server_connection);
        assertTrue(waitFor(() -> texts(liked.findViewById(R.id.stateful), 0).contains(error)));
    }

    @Test
    public void aCommentShowsOnTheStoryAndInMyComments() throws Exception {
        signIn("reader@example.com");
        Intent mine = screenIntent("comments");
        // Opening and leaving My comments before its replies arrive must crash nothing; the empty
        // lambda adds no action on the screen.
        leaveBeforeTheReplies(FragmentsActivity.class, mine, screen -> {});
        backend.failWith(500);
        FragmentsActivity failing = Robolectric.buildActivity(FragmentsActivity.class, mine).setup().get();
        String error = failing.getString(R.string.str_err_server_connection);
        assertTrue(waitFor(() -> texts(failing.findViewById(R.id.stateful), 0).contains(error)));
        // Passing 0 lets replies succeed again, which the comment posting below depends on.
        backend.failWith(0);

        NewsDetailActivity story = openStory("5");
        ((EditText) story.findViewById(R.id.etComment)).setText("Well reported");
        story.findViewById(R.id.btnComment).performClick();
        // After the send, the story's comment list must hold exactly the new comment.
        assertTrue(waitFor(() -> list(story, R.id.rvComments).getAdapter().getItemCount() == 1));
        assertEquals("Well reported", texts(story.findViewById(R.id.rvComments), R.id.txtCommentText).get(0));

        FragmentsActivity screen = Robolectric.buildActivity(FragmentsActivity.class, mine).setup().get();
        assertTrue(waitFor(() -> list(screen, R.id.rvComments).getAdapter().getItemCount() == 1));
        // Tapping a row's title opens the story the comment was made on.
        tapRow(list(screen, R.id.rvComments), R.id.txtNewsTitle);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("5", open.getStringExtra("newsId"));
        // My comments passes no date or category: the story still opens and shows itself.
        NewsDetailActivity commented = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertTrue(waitFor(() -> text(commented, R.id.txtNewsDescription).length() > 0));
        assertEquals(text(story, R.id.txtNewsTitle), text(commented, R.id.txtNewsTitle));
    }

    @Test
    public void theCommentBoxRefusesEmptyTextAndSendsSignedOutUsersToSignIn() {
        NewsDetailActivity story = openStory("5");
        EditText input = story.findViewById(R.id.etComment);
        story.findViewById(R.id.btnComment).performClick();
        // Empty text sets an error on the field and starts no activity.
        assertNotNull(input.getError());
        assertNull(shadowOf(story).getNextStartedActivity());

        input.setText("Hello");
        story.findViewById(R.id.btnComment).performClick();
        // With nobody signed in, a non-empty comment opens AuthActivity flagged as coming from
        // comments on the story screen, and nothing reaches the backend.
        Intent auth = shadowOf(story).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(auth.getBooleanExtra("fromComments", false) && auth.getBooleanExtra("fromNewsDetail", false));
        assertTrue(backend.comments(5).isEmpty());
    }

    @Test
    public void mediaFollowsTheStoryType() {
        // Story 3 is a video story: the player is shown with the backend's video URL.
        NewsDetailActivity video = openStory("3");
        JzvdStd player = video.findViewById(R.id.videoPlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://127.0.0.1/video_3.mp4", player.jzDataSource.getCurrentUrl().toString());

        NewsDetailActivity youtube = openStory("6");
        // Story 6 is a YouTube story: tapping its image starts an ACTION_VIEW intent for the watch
        // page instead of playing in the app.
        youtube.findViewById(R.id.imgNews).performClick();
        Intent view = shadowOf(youtube).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://www.youtube.com/watch?v="));
    }
}
