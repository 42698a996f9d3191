/*
 * Shows a paged, swipe-refreshable list of "video" news fetched with Retrofit, displayed through
 * VideoNewsAdapter wrapped in an AdMob native ad adapter. onCreateView builds the views, list and
 * listeners, and onResume starts the first load until a reply arrives. Near the end of the list,
 * scrolling calls loadMore; a swipe calls refresh. Every load goes through getVideoNews, whose
 * callback appends to the shared newsList, updates the paging counters and switches the stateful
 * layout and spinners.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.VideoNewsAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class VideoNewsFragment extends Fragment {

    Context context;
    private boolean isVisible = false;
    private boolean dataLoaded = false;

    private RecyclerView rvNews;
    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;
    private VideoNewsAdapter newsAdapter;
    List<NewsModel> newsList;
    View parentLayout;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * TOTAL_ROWS and PAGES are overwritten from the first item of each non-empty reply; REQS
     * counts such replies since the last refresh.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS; //Initially total rows is 100
    private int PER_PAGE = Config.NEWS_PER_PAGE;    //Fetch 10 news per pagination request
    private int PAGE = 0;         //Initially page number is zero
    private int PAGES = 0;        //Initially total pages is zero
    private int REQS = 0;         //Initially request counts is zero

    /**
     * Only the most recently enqueued request is kept here, so cancelRequests can stop only that
     * one.
     */
    private Call<List<NewsModel>> callNews = null;
    /**
     * Set to 1 in onCreateView and raised on each onResume; onFailure shows its error state only
     * when it exceeds 1.
     */
    private int count = 0;
    private LinearLayout layoutLoading;
    private DBHandler db;

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        // Runs on each resume until a reply marks the feed as loaded, so coming back to the
        // fragment retries a failed first load.
        if (isVisible) {
            count ++;
            if (!dataLoaded) {
                //Load newsList from server
                if (newsList.size() == 0) mStateful.showLoading();
                // Without a connection no request is made and the offline state is shown; the next
                // onResume tries again.
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    getVideoNews(PAGE);
                } else {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.stfOfflineMessage))
                            .image(R.drawable.stf_ic_offline));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        context = rootView.getContext();
        db = new DBHandler(context);
        count = 1;
        // initViews must run first because initDatas configures rvNews, and initListeners needs
        // the adapter that initDatas creates.
        initViews(rootView);
        initDatas();
        initListeners();

        return rootView;
    }

    private void initViews(View v) {
        parentLayout = v;
        mSwipeRefresh = v.findViewById(R.id.swipeRefresh);
        mStateful = v.findViewById(R.id.stateful);
        rvNews = v.findViewById(R.id.rvNews);
        layoutLoading = v.findViewById(R.id.layoutLoading);
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        // The adapter reads newsList directly, so later addAll and clear calls on this list appear
        // after notifyDataSetChanged.
        newsAdapter = new VideoNewsAdapter(context, newsList);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvNews.setHasFixedSize(true);
        rvNews.setPadding(0, 0, 0, Config.SPACE_FOR_ADS);
        rvNews.setLayoutManager(mLayoutManager);

        // The page number passed to onLoadMore is ignored; loadMore keeps its own offset in PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        // Adds the scroll listener to RecyclerView
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        //Google Native Ads
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced), newsAdapter, Config.RV_NATIVE_AD_TYPE)
                .adItemIterval(Config.RV_NATIVE_AD_REPEAT_INTERVAL)
                .build();
        // The RecyclerView gets the ad adapter, which wraps newsAdapter with native ads at the
        // interval set in Config; news rows and their clicks still come from newsAdapter.
        rvNews.setAdapter(admobNativeAdAdapter);
    }

    private void loadMore() {
        // Another page is fetched only while the list holds no more than the server's reported
        // total and the configured cap.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= Config.NEWS_TOTAL_ROWS) {
            MyUtils.showLoading(layoutLoading);
            // PAGE is an item offset rather than a page index: with PER_PAGE 10, requests ask for
            // offsets 0, 10, 20 and so on.
            PAGE += PER_PAGE;
            getVideoNews(PAGE);
        }
    }

    private void refresh() {
        // Without a connection the spinner stops and the list is left as it is.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
            return;
        }

        // The counters, list and scroll listener are reset together so the next load begins at
        // offset 0 with an empty list. A pending load-more is cancelled, so its page is not added
        // to the new list.
        cancelRequests();
        REQS = 0;
        PAGE = 0;
        newsList.clear();
        newsAdapter.notifyDataSetChanged();
        scrollListener.resetState(); //Resets current page to 0
        getVideoNews(PAGE);
    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(this::refresh);

        // Items arrive as Object and are cast to NewsModel; the detail screen gets the item's id,
        // type, title, date, category and comment count as extras.
        newsAdapter.setOnItemClickListener((view, obj, pos) -> {
            NewsModel clickedItem = (NewsModel) obj;
            Intent i = new Intent(context, NewsDetailActivity.class);
            i.putExtra("newsId", clickedItem.getNewsId());
            i.putExtra("newsType", clickedItem.getNewsType());
            i.putExtra("newsTitle", clickedItem.getNewsTitle());
            i.putExtra("newsDate", clickedItem.getNewsDate());
            i.putExtra("newsCatName", clickedItem.getNewsCatName());
            i.putExtra("newsComments", clickedItem.getNewsCommentsCnt());
            startActivity(i);
        });
    }

    private void cancelRequests() {
        if (callNews != null) callNews.cancel();

    }

    private void getVideoNews(int pageNum) {
        // Retrofit on Android runs the callback on the main thread, so it can change the views
        // directly.
        callNews = App.API().getNewsByType("video", pageNum, PER_PAGE);

        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    //Set data loaded
                    if (response.body().size() != 0) {
                        TOTAL_ROWS = response.body().get(0).getTotalRows();
                        PAGES = response.body().get(0).getPages();
                        REQS ++;

                        // A page is appended only while the count of non-empty replies stays
                        // within PAGES: with PAGES 3, a fourth reply is counted but dropped.
                        if (REQS <=  PAGES) {
                            newsList.addAll(response.body());
                            newsAdapter.notifyDataSetChanged();
                        }
                    }
                    // Any reply, even an empty page, stops onResume from loading again.
                    dataLoaded = true;

                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();
                    MyUtils.hideLoading(layoutLoading);
                } else {
                    // An unsuccessful status or a missing body is handled as a failure, wrapped in
                    // an HttpException.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A request that refresh or onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // When items are already listed, a failed load-more only stops the spinners; the
                // error image replaces content only on an empty list.
                if (count > 1) {
                    if (newsList.size() == 0)
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        //Cancel network requests if running
        cancelRequests();
        // Cancelling here sends any pending callback down the cancelled path in onFailure, which
        // returns without touching the views.
        super.onDestroy();
    }

}
