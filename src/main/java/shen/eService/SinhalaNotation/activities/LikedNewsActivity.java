/*
 * Shows the signed-in user's liked news as an endlessly scrolling list, fetched page by page
 * through App.API().getLikedNews with the user token, an item offset and a page size. onCreate
 * builds the views, adapter and scroll listener in that order, then shows loading, offline or
 * empty state and starts the first request. Each response appends rows to newsList, which the
 * adapter shares, and switches the StatefulLayout to content. Scrolling near the end calls
 * loadMore, which advances the offset. Swipe-to-refresh cancels the pending call and resets every
 * counter. Tapping a row opens NewsDetailActivity, and an interstitial ad may show on back.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.adapters.NewsPopularAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class LikedNewsActivity extends AppCompatActivity {

    private TextView txtToolbarTitle;

    private Toolbar toolbar;
    private RecyclerView rvLikedNews;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;
    private View parentLayout;

    private InterstitialAd mInterstitialAd;

    private NewsPopularAdapter newsAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private List<NewsModel> newsList;

    /**
     * Holds only the most recent request, so that refresh and onDestroy can cancel it.
     */
    private Call<List<NewsModel>> callLikedNews = null;

    /**
     * Starts at the configured cap and is replaced by the server's row count after the first
     * non-empty response; loadMore compares against both.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS;
    private int PER_PAGE = Config.NEWS_PER_PAGE;
    /**
     * An item offset sent to the server, not a page number; it grows by PER_PAGE per load.
     */
    private int PAGE = 0;
    /**
     * Page count reported by the server, used to stop appending once that many responses have
     * arrived.
     */
    private int PAGES = 0;
    /**
     * Counts non-empty responses since the last refresh.
     */
    private int REQS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_news);

        initViews();
        initDatas();
        initListeners();

        mStateful.setAnimationEnabled(false);
        mStateful.showLoading();

        // Without a token no request is made and the empty state shows at once.
        if (MyUtils.getUserToken() != null) {
            if (MyUtils.isNetworkAvailable(LikedNewsActivity.this)) {
                getLikedNews(PAGE);
            } else {
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        } else {
            mStateful.showEmpty();
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void getLikedNews(final int page) {
        // Arguments are the token, the offset of the first item wanted, and how many items to
        // return.
        callLikedNews = App.API().getLikedNews(MyUtils.getUserToken(), page, PER_PAGE);
        callLikedNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() != 0) {
                            // Every item carries the list-wide totals, so the first one is read.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();

                            REQS++;
                            // Rows are appended only while responses do not outnumber pages. For
                            // example, with PAGES of 3 the first three non-empty responses are
                            // added, and a fourth is dropped.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                        // Reached for an empty list as well; an empty page still shows the content
                        // view.
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        // Hide loading
                        MyUtils.hideLoading(layoutLoading);

                    } else {
                        // A null body shows the empty state; a non-successful response is shown
                        // as a failure.
                        mSwipeRefresh.setRefreshing(false);
                        MyUtils.hideLoading(layoutLoading);
                        mStateful.showEmpty();
                    }
                } else {
                    // Wrapping the response in an HttpException sends HTTP errors through the same
                    // error display as network failures.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A request that refresh or onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                // Hide loading
                MyUtils.hideLoading(layoutLoading);

                // Replaces the list with an error view even when earlier pages had loaded.
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));

                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    private void refresh() {
        if (!MyUtils.isNetworkAvailable(LikedNewsActivity.this)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // Counters, list and scroll listener are all reset together, so the next scroll starts
            // loading again from offset 0; a pending load-more is cancelled so it adds nothing.
            cancelRequests();
            REQS = 0;
            PAGE = 0;

            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();

            getLikedNews(PAGE);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.activity_liked_news));

        rvLikedNews = findViewById(R.id.rvLikedNews);
        mStateful = findViewById(R.id.stateful);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        layoutLoading = findViewById(R.id.layoutLoading);
        parentLayout = findViewById(android.R.id.content);

        // Pulling down reloads from the first page through refresh.
        mSwipeRefresh.setOnRefreshListener(() -> refresh());

        // Admob
        MobileAds.initialize(this, initializationStatus -> {
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(LikedNewsActivity.this, newsList);
        LinearLayoutManager manager = new LinearLayoutManager(LikedNewsActivity.this);
        rvLikedNews.setLayoutManager(manager);
        rvLikedNews.setHasFixedSize(true);
        // Bottom padding of Config.SPACE_FOR_ADS keeps the last rows scrollable above the banner.
        rvLikedNews.setPadding(0, 0, 0, Config.SPACE_FOR_ADS);
        // PER_PAGE is passed as the listener's threshold. onLoadMore ignores the listener's own
        // page count, because the activity tracks its own offset in PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(manager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Ensures this listener is the only one, so a scroll triggers one load.
        rvLikedNews.clearOnScrollListeners();
        rvLikedNews.addOnScrollListener(scrollListener);
        rvLikedNews.setAdapter(newsAdapter);

    }

    private void initListeners() {
        newsAdapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel newsModel = (NewsModel) obj;

            Intent intent = new Intent(LikedNewsActivity.this, NewsDetailActivity.class);
            intent.putExtra("newsId", newsModel.getNewsId());
            intent.putExtra("newsType", newsModel.getNewsType());
            intent.putExtra("newsTitle", newsModel.getNewsTitle());
            intent.putExtra("newsDate", newsModel.getNewsDate());
            intent.putExtra("newsCatName", newsModel.getNewsCatName());
            intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
            startActivity(intent);
        });
    }

    private void loadMore() {
        // Loads only while the list size is at most both the server total and the configured cap.
        // For example, with a total of 25, a list of 20 loads more and a list of 30 does not.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= Config.NEWS_TOTAL_ROWS) {
            // Show loading
            MyUtils.showLoading(layoutLoading);

            // With a PER_PAGE of 10, successive loads request offsets 10, 20, 30 after the initial
            // 0.
            PAGE += PER_PAGE;
            getLikedNews(PAGE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelRequests() {
        if (callLikedNews != null) {
            callLikedNews.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has finished loading, and the activity closes either way.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown makes the callback see isCanceled and skip touching views.
        cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
