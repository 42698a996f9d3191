/*
 * Shows the most viewed news as a paged list with native ads mixed in, requesting the API's
 * "mostviewed" type with no category. onResume fetches offset PAGE until dataLoaded is set,
 * scrolling calls loadMore to fetch the next PER_PAGE rows, and swipe-to-refresh resets the paging
 * state and starts again at offset 0. getPopularNews issues every request and keeps it in callNews
 * for cancelling. Its callback appends rows, records the server totals and picks the loading,
 * content, offline or error screen.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import shen.eService.SinhalaNotation.adapters.NewsPopularAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class PopularFragment extends Fragment {

    Context context;
    private DBHandler db;
    private NewsPopularAdapter newsAdapter;
    private RecyclerView rvNews;
    List<NewsModel> newsList;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout layoutLoading;
    private View parentLayout;
    private StatefulLayout mStateful;
    private EndlessRecyclerViewScrollListener scrollListener;

    private boolean isVisible = false;
    /**
     * True once a reply with a body arrives, empty or not; after that onResume stops fetching on
     * its own.
     */
    private boolean dataLoaded = false;

    /**
     * Server-reported total rows, seeded with the configured cap until the first non-empty reply
     * replaces it.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS;
    private int PER_PAGE = Config.NEWS_PER_PAGE;
    /**
     * Offset of the first row to request, stepped by PER_PAGE: 0, then PER_PAGE, then twice that,
     * and so on.
     */
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Non-empty replies since the last refresh; compared against PAGES to decide whether a reply
     * is appended.
     */
    private int REQS = 0;

    private Call<List<NewsModel>> callNews = null;
    /**
     * 1 after view creation and raised on each resume; the server-error screen needs it above 1.
     */
    private int count = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        // Context comes from the inflated view and is used for the adapter, layout manager and
        // network checks.
        context = view.getContext();
        db = new DBHandler(context);
        count = 1;

        initViews(view);
        initDatas();
        initListeners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;
        if (isVisible) {
            count++;
            // Each resume fetches the current offset until a reply sets dataLoaded.
            if (!dataLoaded) {
                // The loading screen appears only over an empty list, so rows already on screen
                // stay visible during a retry.
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }

                // Offline, no request is sent and the offline screen is shown; dataLoaded stays
                // false, so the next resume retries.
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    getPopularNews(PAGE);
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

    private void initViews(View v) {
        parentLayout = v;
        mSwipeRefresh = v.findViewById(R.id.swipeRefresh);
        mStateful = v.findViewById(R.id.stateful);
        rvNews = v.findViewById(R.id.rvNews);
        layoutLoading = v.findViewById(R.id.layoutLoading);
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(context, newsList);

        LinearLayoutManager manager = new LinearLayoutManager(context);

        rvNews.setLayoutManager(manager);
        // Bottom padding of Config.SPACE_FOR_ADS is added under the last row.
        rvNews.setPadding(0,0,0, Config.SPACE_FOR_ADS);
        // PER_PAGE and the layout manager go to the listener; its page number is unused because
        // the offset lives in PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(manager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        // Only this listener stays attached, so one scroll fires one load.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // Wraps newsAdapter so the list shows native ads at Config.RV_NATIVE_AD_REPEAT_INTERVAL;
        // newsAdapter still owns newsList and gets the change notifications.
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder
                .with(getString(R.string.admob_native_advanced), newsAdapter, Config.RV_NATIVE_AD_TYPE)
                .adItemIterval(Config.RV_NATIVE_AD_REPEAT_INTERVAL)
                .build();

        rvNews.setAdapter(admobNativeAdAdapter);
    }

    private void loadMore() {
        // Fetches the next offset only while the list holds no more than TOTAL_ROWS and no more
        // than Config.NEWS_TOTAL_ROWS; e.g. with 40 total rows and 40 listed, one more fetch still
        // runs, and at 41 it stops.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= Config.NEWS_TOTAL_ROWS) {
            MyUtils.showLoading(layoutLoading);
            PAGE = PAGE + PER_PAGE;
            getPopularNews(PAGE);
        }
    }

    private void refresh() {
        // Offline refresh leaves the list untouched and stops the swipe spinner, since no reply
        // will arrive to stop it.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // All paging state is reset together, so REQS counts again from the first page. A
            // pending load-more is cancelled, so its page is not added to the new list.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getPopularNews(PAGE);
        }
    }

    private void initListeners() {

        mSwipeRefresh.setOnRefreshListener(() -> refresh());

        // The tapped item is cast to NewsModel and its fields go to the detail screen as named
        // extras.
        newsAdapter.setOnItemClickListener((view, item, position) -> {

                    NewsModel model = (NewsModel) item;
                    Intent intent = new Intent(context, NewsDetailActivity.class);

                    intent.putExtra("newsId", model.getNewsId());
                    intent.putExtra("newsType", model.getNewsType());
                    intent.putExtra("newsTitle", model.getNewsTitle());
                    intent.putExtra("newsDate", model.getNewsDate());
                    intent.putExtra("newsCatName", model.getNewsCatName());
                    intent.putExtra("newsComments", model.getNewsCommentsCnt());

                    startActivity(intent);
        });
    }

    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }

    private void getPopularNews(final int page) {

        // Requests "mostviewed" rows at the given offset; stored before enqueue so cancelRequests
        // can reach it in flight.
        callNews = App.API().getNewsByType("mostviewed", page, PER_PAGE);

        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsModel>> call, @NonNull Response<List<NewsModel>> response) {
                // A failed status or null body becomes an HttpException handed to onFailure, so
                // one error path handles both.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Totals are read from the first row only; an empty reply leaves them
                            // and REQS unchanged.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            // only append while the server still reports pages left
                            if (REQS <= PAGES) {
                                // E.g. with PAGES 2, the first two non-empty replies are appended
                                // and a third one is dropped.
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Set even for an empty reply, so an empty result stops the onResume
                        // retries and shows the content view.
                        dataLoaded = true;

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
            public void onFailure(@NonNull Call<List<NewsModel>> call, @NonNull Throwable t) {
                // A request that refresh or onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);

                // With rows already listed, a failed load-more only stops the spinners; the error
                // screen appears only over an empty list.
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

    @Override
    public void onDestroy() {
        // Cancelling makes a pending callback return early in onFailure through the isCanceled
        // check.
        cancelRequests();
        super.onDestroy();
    }
}
