/*
 * Shows the "top" news feed in a two-column grid wrapped with native ads, loads further pages as
 * the list scrolls, and reloads the feed on swipe-to-refresh. The first fetch happens in onResume
 * rather than onCreateView, and it repeats on each resume until a reply sets dataLoaded. PAGE is
 * an item offset that loadMore advances by PER_PAGE. TOTAL_ROWS, PAGES and REQS, updated from the
 * first item of each non-empty reply, limit how many pages are requested and appended. Only the
 * latest call is kept in callNews, and refresh and onDestroy cancel it.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.TopStoriesAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class TopStoriesFragment extends Fragment {

    private LinearLayout layoutLoading;
    private RecyclerView rvTopStories;
    private GridLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;
    private EndlessRecyclerViewScrollListener scrollListener;
    private View parentLayout;
    private Context context;

    private List<NewsModel> newsList;
    private Call<List<NewsModel>> callNews = null;
    /**
     * Set by the first successful reply with a body; until then, each onResume fetches again.
     */
    private boolean dataLoaded = false;

    private TopStoriesAdapter topStoriesAdapter;


    private boolean isVisible = false;
    /**
     * Visit counter: onCreateView sets it to 1 and each onResume adds one, so the first resume
     * after creation brings it to 2.
     */
    private int count = 0;

    /**
     * Bound that loadMore checks; it starts at the configured value and is replaced by the total
     * reported in each non-empty page.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS;
    private int PER_PAGE = Config.NEWS_PER_PAGE;
    /**
     * Item offset, not a page number: with PER_PAGE of 10, requests use 0, 10, 20 and so on.
     */
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Counts non-empty replies; once it exceeds PAGES, further replies are not appended. For
     * example, with PAGES 3 the fourth non-empty reply is dropped.
     */
    private int REQS = 0;



    public TopStoriesFragment() {
        // Required empty public constructor
    }


    /* Called when user revisit a fragment (eg : tab switch) */
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        count++;

        // A resume fetches the current offset only until a reply sets dataLoaded, so it retries a
        // failed first load.
        if (!dataLoaded) {
            // The loading state is shown only over an empty list, so a retry does not hide items
            // already shown.
            if (newsList.size() == 0) {
                mStateful.showLoading();
            }

            if (MyUtils.isNetworkAvailable(getActivity())) {
                // Requests the current offset, which is 0 on the first visit.
                getNews(PAGE);
            } else {
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_top_stories, container, false);
        context = rootView.getContext();

        initViews(rootView);
        initDatas();
        initListeners();

        // counts visits; the failure state is only shown once count exceeds 1
        count = 1;

        return rootView;
    }


    private void initViews(View rootView) {
        parentLayout = rootView;

        layoutLoading = rootView.findViewById(R.id.layoutLoading);
        mStateful = rootView.findViewById(R.id.stateful);
        mSwipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        rvTopStories = rootView.findViewById(R.id.rvTopStories);
        rvTopStories.setNestedScrollingEnabled(false);
    }


    private void initDatas() {
        mLayoutManager = new GridLayoutManager(context, 2);
        rvTopStories.setLayoutManager(mLayoutManager);
        rvTopStories.setPadding(0, 0, 0, 300);

        // View types 1 and 4 take one of the two spans, so two such items sit side by side; any
        // other type fills the whole row. The types come from the adapter set on the RecyclerView,
        // which is the ad wrapper.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (rvTopStories.getAdapter().getItemViewType(position)) {
                    case 1:
                        return 1;
                    case 4:
                        return 1;
                    default:
                        return 2;
                }
            }
        });


        // The page argument is ignored; loadMore advances PAGE itself.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        newsList =  new ArrayList<>();
        topStoriesAdapter = new TopStoriesAdapter(context, newsList);

        // Clearing first leaves this listener as the only scroll listener on the list.
        rvTopStories.clearOnScrollListeners();
        rvTopStories.addOnScrollListener(scrollListener);

        // The RecyclerView shows the wrapper built around topStoriesAdapter, while data changes
        // are notified on topStoriesAdapter itself.
        final AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(
                getString(R.string.admob_native_advanced),
                topStoriesAdapter,
                Config.RV_NATIVE_AD_TYPE
        )
                .adItemIterval(Config.RV_NATIVE_AD_REPEAT_INTERVAL)
                .build();

        rvTopStories.setAdapter(admobNativeAdAdapter);
    }


    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> refresh());

        topStoriesAdapter.setOnItemClickListener((view, viewModel, position) -> {
            NewsModel c = (NewsModel) viewModel;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // The detail screen receives the news fields under these keys.
            intent.putExtra("newsId", c.getNewsId());
            intent.putExtra("newsType", c.getNewsType());
            intent.putExtra("newsTitle", c.getNewsTitle());
            intent.putExtra("newsDate", c.getNewsDate());
            intent.putExtra("newsCatName", c.getNewsCatName());
            intent.putExtra("newsComments", c.getNewsCommentsCnt());
            startActivity(intent);
        });
    }


    private void loadMore() {
        // Requests more only while the list size is no larger than both the server total and the
        // configured cap; with TOTAL_ROWS 25 and 30 items loaded, nothing is requested.
        if (newsList.size() <= TOTAL_ROWS
                && newsList.size() <= Config.NEWS_TOTAL_ROWS) {

            MyUtils.showLoading(layoutLoading);
            // The offset moves forward one page before that page is requested.
            PAGE += PER_PAGE;
            getNews(PAGE);
        }
    }


    private void refresh() {
        // Without a network, only a snackbar appears and the spinner stops; the list is left as it
        // is.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);

        } else {
            // Refresh resets the counter, offset, list and scroll listener together; if any one
            // were missed, the next pages would be skipped or duplicated. A pending load-more is
            // cancelled, so its page is not added to the new list.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            topStoriesAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(PAGE);
        }
    }


    private void getNews(int pageIndex) {
        callNews = App.API().getNewsByType("top", pageIndex, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if(response.body().size() != 0){
                            // The totals are read from the first item of the page.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                topStoriesAdapter.notifyDataSetChanged();
                            }
                        }
                        // Any reply, even an empty page, stops onResume from fetching again.
                        dataLoaded = true;

                        // Every loading indicator is stopped and the content is shown, even when
                        // the list is still empty.
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    } else {
                        onFailure(call, new HttpException(response));
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A request that refresh or onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                // The indicators are always cleared; the error state needs count above 1 and an
                // empty list, so a failure while items are on screen leaves them visible.
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);

                if (count > 1) {
                    if (newsList.size() == 0) {
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad));
                    }
                }
            }
        });
    }



    private void cancelRequests() {
        // Cancelling the latest news request makes its onFailure return early.
        if (callNews != null)
            callNews.cancel();
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }
}
