/*
 * Lists bookmarked news items, read synchronously from the local database when the view is
 * created, or shows an empty-state message when there are none. When items exist, the list
 * supports swipe and drag through an item touch helper bound to the adapter. Tapping an item opens
 * the news detail screen with that item's fields passed as extras. The list is read once per view
 * creation, so later database changes appear only when the view is rebuilt.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import github.nisrulz.recyclerviewhelper.RVHItemTouchHelperCallback;

import java.util.List;

import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.BookmarkAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;

public class BookmarksFragment extends Fragment {

    private StatefulLayout mStateful;
    private DBHandler db;
    private List<NewsModel> newsList;
    private BookmarkAdapter newsAdapter;
    private RecyclerView rvNews;
    private Context context;

    public BookmarksFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        context = view.getContext();
        db = new DBHandler(context);

        mStateful = view.findViewById(R.id.stateful);

        // The loading state lasts only until the synchronous database read below finishes in this
        // same call, so it is replaced before the view is returned.
        mStateful.showLoading();

        newsList = db.getAllNews(true);


        rvNews = view.findViewById(R.id.rvNews);

        // The adapter, layout manager and touch helper are set up only when items exist. With an
        // empty list the RecyclerView is left without an adapter.
        if (newsList.size() > 0) {
            newsAdapter = new BookmarkAdapter(context, newsList);

            rvNews.setLayoutManager(new LinearLayoutManager(context));
            rvNews.setHasFixedSize(true);
            rvNews.setNestedScrollingEnabled(false);
            rvNews.setAdapter(newsAdapter);

            mStateful.showContent();

            //Enable swipes and drag and drop
            RVHItemTouchHelperCallback callback = new RVHItemTouchHelperCallback(newsAdapter, true, true, true);
            // Swipe and move gestures on the list reach the adapter through this callback.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rvNews);

            newsAdapter.setOnItemClickListener((view1, obj, position) -> {
                NewsModel news = (NewsModel) obj;

                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsId", news.getNewsId());
                intent.putExtra("newsType", news.getNewsType());
                intent.putExtra("newsTitle", news.getNewsTitle());
                intent.putExtra("newsDate", news.getNewsDate());
                intent.putExtra("newsImage", news.getNewsImage());
                intent.putExtra("newsCatName", news.getNewsCatName());
                // The comment count is always sent as "0" from this screen, and fromBookmarks
                // marks where the detail screen was opened from.
                intent.putExtra("newsComments", "0");
                intent.putExtra("fromBookmarks", true);
                startActivity(intent);
            });
        } else {
            mStateful.showCustom(new CustomStateOptions()
                    .message(getString(R.string.str_bookmark_empty))
                    .image(R.drawable.ic_bookmark_empty));
        }


        return view;
    }

}
