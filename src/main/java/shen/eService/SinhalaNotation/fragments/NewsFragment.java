/*
 * Shows one category's news as a paged list with native ads mixed in, fetched from the API by the
 * category id in the fragment arguments. onCreateView builds the views, adapter and listeners.
 * onResume starts the first fetch at offset PAGE until a reply arrives, the scroll listener calls
 * loadMore to fetch the next PER_PAGE rows, and swipe-to-refresh resets all paging state and
 * fetches from offset 0. getNews is the one path to the network; its callback appends rows,
 * records the server totals and switches the stateful layout between loading, content, offline and
 * error screens. callNews holds the latest request so refresh and onDestroy can cancel it.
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
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.NewsTopAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class NewsFragment extends Fragment {

    private Context context;
    private NewsTopAdapter newsAdapter;
    private RecyclerView rvNews;
    private List<NewsModel> newsList;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout layoutLoading;
    private View parentLayout;
    /**
     * Category id read from the "catId" argument; loadMore and refresh fetch with it, while
     * onResume reads the argument again.
     */
    private String catId;
    private StatefulLayout mStateful;
    private EndlessRecyclerViewScrollListener scrollListener;

    private boolean isVisible = false;
    /**
     * Set after the first reply that has a body, even an empty one; once true, onResume no longer
     * fetches, so later pages come only from scrolling or refresh.
     */
    private boolean dataLoaded = false;
    /**
     * Latest request started by getNews; each new fetch replaces it, so cancelRequests reaches
     * only the newest one.
     */
    private Call<List<NewsModel>> callNews = null;

    /**
     * Total row count reported by the server, seeded with the configured cap; loadMore stops once
     * the list grows past it or past Config.NEWS_TOTAL_ROWS.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS;
    private int PER_PAGE = Config.NEWS_PER_PAGE;
    /**
     * Row offset sent as the page argument, not a page number: it rises by PER_PAGE per load, e.g.
     * 0, 10, 20 when PER_PAGE is 10.
     */
    private int PAGE = 0;
    /**
     * PAGES is the page count from the server; REQS counts non-empty replies since the last
     * refresh, and rows are appended only while REQS <= PAGES.
     */
    private int PAGES = 0;
    private int REQS = 0;
    /**
     * Set to 1 when the view is created and raised on each resume; onFailure shows the
     * server-error screen only while it is above 1.
     */
    private int count = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();
        count = 1;

        // Views, adapter and listeners are built only when arguments exist; newInstance supplies
        // them with "catId".
        if (getArguments() != null) {
            catId = getArguments().getString("catId");
            initViews(view);
            initDatas();
            initListeners();
        }
        return view;
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsTopAdapter(context, newsList);

        LinearLayoutManager manager = new LinearLayoutManager(context);

        rvNews.setLayoutManager(manager);
        // Adapter updates do not change the RecyclerView's own size, so it can skip relaying out
        // itself when items change.
        rvNews.setHasFixedSize(true);
        // Adds bottom padding of Config.SPACE_FOR_ADS below the last row.
        rvNews.setPadding(0,0,0, Config.SPACE_FOR_ADS);
        // The listener gets the layout manager and PER_PAGE; the page number it passes to
        // onLoadMore is ignored, since this fragment tracks the offset in PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(manager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first leaves this listener as the only one on the list, so one scroll cannot
        // trigger two loads.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // The ad adapter wraps newsAdapter and is what the RecyclerView holds; newsAdapter keeps
        // newsList and receives the change notifications from getNews and refresh.
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder
                .with(getString(R.string.admob_native_advanced), newsAdapter, Config.RV_NATIVE_AD_TYPE)
                .adItemIterval(Config.RV_NATIVE_AD_REPEAT_INTERVAL)
                .build();

        rvNews.setAdapter(admobNativeAdAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;

        if (isVisible) {
            count++;

            // dataLoaded becomes true after the first reply. Until then each resume fetches
            // again at the current PAGE offset.
            if (!dataLoaded) {
                // The loading screen shows only when nothing is listed yet, so a retry on resume
                // does not hide rows already shown.
                if (newsList.size() == 0) {
                    mStateful.showLoading();
                }

                if (getArguments() !=  null) {

                    // Without a network no request is made and the offline screen is shown; the
                    // next resume tries again because dataLoaded is still false.
                    if (MyUtils.isNetworkAvailable(getActivity())) {
                        getNews(getArguments().getString("catId"), PAGE);
                    } else {
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getString(R.string.stfOfflineMessage))
                                .image(R.drawable.stf_ic_offline));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    private void getNews(final String catId, final int page) {

        // The request is stored before enqueue so cancelRequests can reach it while it is in
        // flight.
        callNews = App.API().getNews(catId, page, PER_PAGE);

        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // Non-2xx replies and null bodies are passed to onFailure wrapped in an
                // HttpException, so every error shares one path.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() != 0) {
                            // Each item in a page carries the totals for the whole result, so the
                            // first item is enough. An empty body adds nothing.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            // only append while the server still reports pages left
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Set even for an empty page, so an empty category stops the onResume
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
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A request that refresh or onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);

                // The error screen replaces the list only when the list is empty; with rows
                // already shown, a failed load-more just stops the spinners.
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

    private void loadMore() {
        // Loads the next offset while the list holds at most TOTAL_ROWS and at most the configured
        // cap; e.g. with TOTAL_ROWS 25, 20 listed rows still fetch and 30 do not.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= Config.NEWS_TOTAL_ROWS) {
            MyUtils.showLoading(layoutLoading);
            PAGE = PAGE + PER_PAGE;
            getNews(catId, PAGE);
        }
    }

    private void initViews(View view) {
        parentLayout = view.findViewById(android.R.id.content);
        rvNews = view.findViewById(R.id.rvNews);
        mSwipeRefresh = view.findViewById(R.id.swipeRefresh);
        layoutLoading = view.findViewById(R.id.layoutLoading);
        mStateful = view.findViewById(R.id.stateful);
        // The snackbar shown by refresh is anchored on this inflated root view.
        this.parentLayout = view;
    }

    private void initListeners() {

        mSwipeRefresh.setOnRefreshListener(() -> refresh());

        // Items arrive as Object and are cast to NewsModel; the detail screen receives the tapped
        // row's fields as named extras.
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

    private void refresh() {
        // Offline, the list is left as it is and the swipe spinner is stopped here, since no reply
        // will arrive to stop it.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // REQS, PAGE, the list and the scroll listener state are reset together, so the next
            // reply is treated as page one again. A pending load-more is cancelled, so its page is
            // not added to the new list.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();

            getNews(catId, PAGE);
        }
    }

    private void cancelRequests() {
        if (callNews != null) {
            // A cancelled call reaches onFailure, where the isCanceled check returns before any
            // view is touched.
            callNews.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so its callback takes the early return in onFailure.
        cancelRequests();
        super.onDestroy();
    }

    /**
     * Stores the category under "catId", the key that onCreateView and onResume read.
     */
    public static NewsFragment newInstance(String catId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }
}
