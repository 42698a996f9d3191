/*
 * Shows the news list for one category, taken from the launching intent, with pages loaded on
 * scroll and ads mixed in. getNews fetches one batch by offset and appends it, loadMore moves the
 * offset forward when the scroll listener reaches the end, and refresh resets all paging state
 * before starting again. The news adapter is wrapped in an AdMob native-ad adapter, so the
 * RecyclerView shows news with native ads placed at intervals. The options menu toggles a
 * server-side subscription for the category and mirrors the result in the local DBHandler table.
 * The menu icon is chosen from that table when the menu is created.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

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
import shen.eService.SinhalaNotation.adapters.NewsTopAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.models.SubscribeModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class CategoryActivity extends AppCompatActivity {

    private RecyclerView rvNews;
    private NewsTopAdapter newsAdapter;
    private List<NewsModel> newsList;
    private Toolbar mToolbar;
    private String catId;
    private String catName;
    private TextView txtToolbarTitle;
    private Call<List<NewsModel>> callNews;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Starts at the configured cap and is replaced by the server's total from the first item of
     * each non-empty reply. loadMore compares the list size against both this value and the
     * configured cap.
     */
    private int TOTAL_ROWS = Config.NEWS_TOTAL_ROWS;
    private int PER_PAGE = Config.NEWS_PER_PAGE;
    /**
     * Used as an item offset rather than a page number: loadMore adds PER_PAGE each time. With
     * PER_PAGE of 10, requests carry 0, 10, 20 and so on.
     */
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Counts non-empty replies since the last refresh. Batches are appended only while this stays
     * at or below PAGES.
     */
    private int REQS = 0;
    private StatefulLayout mStateful;
    private SwipeRefreshLayout mSwipeRefresh;
    private View parentLayout;
    private Call<RespModel> callPostSubscribe = null;
    private LinearLayout layoutLoading;
    private DBHandler db;
    private Intent intent;
    private InterstitialAd mInterstitialAd;
    private String mOneSignalPlayerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categories);

        db = new DBHandler(this);

        intent = getIntent();
        catId = intent.getStringExtra("catId");
        catName = intent.getStringExtra("catName");
        // Sent with subscription toggles so the server can link this category to the device's push
        // id.
        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        //Initialize views
        initViews();

        mStateful.setAnimationEnabled(false);
        txtToolbarTitle.setText(catName);
        // The loading state stays until the first reply or failure replaces it with content,
        // empty, or an error state.
        mStateful.showLoading();

        newsList = new ArrayList<>();
        newsAdapter = new NewsTopAdapter(this, newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNews.setLayoutManager(layoutManager);
        rvNews.setHasFixedSize(true);
        rvNews.setPadding(0, 0, 0, Config.SPACE_FOR_ADS);
        // Calls loadMore when the user scrolls near the end. The page and count it passes in are
        // ignored because paging uses the PAGE field instead.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Removing earlier scroll listeners first leaves this one as the only trigger for
        // loadMore.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // Wraps the news adapter so a native ad is placed after every six news items. newsAdapter
        // is still notified directly when newsList changes.
        final AdmobNativeAdAdapter mAdMobNativeAdapter = AdmobNativeAdAdapter.Builder.with(
                getString(R.string.admob_native_advanced),  //Placement
                newsAdapter,     //Adapter
                Config.RV_NATIVE_AD_TYPE         //Styles
        ).adItemIterval(6).build();

        rvNews.setAdapter(mAdMobNativeAdapter);



        // Without a network no request is made and the offline state is shown. A later
        // swipe-to-refresh runs refresh, which checks the network again.
        if (MyUtils.isNetworkAvailable(this)) {
            getNews(PAGE);
        } else {
            mStateful.showCustom(new CustomStateOptions()
                    .message(getResources().getString(R.string.stfOfflineMessage))
                    .image(R.drawable.stf_ic_offline));
        }

        //Init listeners
        initListeners();

        //Initialize InterstitialAd
        mInterstitialAd = new InterstitialAd(CategoryActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }


    private void initListeners() {
        // Passes the item's id, type, title, date, category name and comment count to the detail
        // screen as extras.
        newsAdapter.setOnItemClickListener((view, obj, position) -> {

            NewsModel newsModel = (NewsModel) obj;
            Intent intent = new Intent(CategoryActivity.this, NewsDetailActivity.class);
            intent.putExtra("newsId", newsModel.getNewsId());
            intent.putExtra("newsType", newsModel.getNewsType());
            intent.putExtra("newsTitle", newsModel.getNewsTitle());
            intent.putExtra("newsDate", newsModel.getNewsDate());
            intent.putExtra("newsCatName", newsModel.getNewsCatName());
            intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
            startActivity(intent);
        });
    }

    private void getNews(final int page) {

        // Requests PER_PAGE items at the given offset for this category. The call is kept in
        // callNews so refresh and onDestroy can cancel it.
        callNews = App.API().getNews(catId, page, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<NewsModel>> call, @NonNull Response<List<NewsModel>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Paging totals come from the first item of each batch. For example,
                            // if it reports 3 pages, a fourth non-empty reply raises REQS to 4 and
                            // is not appended.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }

                        // An empty list still shows the content state. Only a null body shows the
                        // empty state, and an unsuccessful response is shown as a failure.
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);

                    } else {
                        mSwipeRefresh.setRefreshing(false);
                        MyUtils.hideLoading(layoutLoading);
                        mStateful.showEmpty();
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
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    /**
     * Resets the offset, request counter, list and scroll state together. Otherwise the REQS <=
     * PAGES check would block the new results. A pending load-more is cancelled, so its page is
     * not added to the new list.
     */
    private void refresh() {

        // Without a network only the spinner is stopped, and the current list stays in place.
        if (!MyUtils.isNetworkAvailable(this)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(PAGE);
        }
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        rvNews = findViewById(R.id.rvNews);
        mStateful = findViewById(R.id.stateful);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        layoutLoading = findViewById(R.id.layoutLoading);
        parentLayout = findViewById(android.R.id.content);
        // Swipe-to-refresh runs refresh, which clears the list and loads again from offset 0.
        mSwipeRefresh.setOnRefreshListener(this::refresh);

        // Initializes the Mobile Ads SDK before the banner below requests its first ad. The
        // completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Stops once the list holds more items than the server total or the configured cap. Otherwise
     * it shows the bottom loader and requests the next offset.
     */
    private void loadMore() {

        if (newsList.size() > TOTAL_ROWS || newsList.size() > Config.NEWS_TOTAL_ROWS) {
            return;
        }
        MyUtils.showLoading(layoutLoading);
        PAGE += PER_PAGE;
        getNews(PAGE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch also falls through to the superclass handler, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_subscribe:
                // Toggling needs a stored user token. Without one, the user is sent to
                // AuthActivity to sign in.
                if (MyUtils.getUserToken() != null) {
                    postAddToSubscribes(item);
                } else {
                    startActivity(new Intent(CategoryActivity.this, AuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cats, menu);

        MenuItem item = menu.findItem(R.id.action_subscribe);

        // The icon reflects only the local subscriptions table, which AuthActivity refills after
        // login and postAddToSubscribes updates after each toggle.
        if (db.isSubscribed(catId)) {
            item.setIcon(R.drawable.ic_notification);
            item.setChecked(true);
        } else {
            item.setIcon(R.drawable.ic_notification_empty);
            item.setChecked(true);
        }

        return true;
    }


    private void postAddToSubscribes(final MenuItem menuItem) {

        // Disabled during the request to stop a double toggle. It is re-enabled when the reply
        // arrives or the request fails.
        menuItem.setEnabled(false);

        // The server decides whether this call subscribes or unsubscribes. The reply status says
        // which one happened.
        callPostSubscribe = App.API().postAddToSubscribes(MyUtils.getUserToken(), catId , mOneSignalPlayerId );
        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(@NonNull Call<RespModel> call, @NonNull Response<RespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    // Status 1 means now subscribed and status 2 means unsubscribed. Any other
                    // status changes neither the icon nor the local table, but the item is still
                    // re-enabled.
                    if (status == 1) {
                        Toast.makeText(CategoryActivity.this, getString(R.string.str_subscribed, catName), Toast.LENGTH_SHORT).show();
                        db.addToSubscribes(new SubscribeModel(catId, catName));
                        menuItem.setIcon(R.drawable.ic_notification);
                        menuItem.setChecked(true);
                    }
                    if (status == 2) {
                        Toast.makeText(CategoryActivity.this, getString(R.string.str_unsubscribed, catName), Toast.LENGTH_SHORT).show();
                        menuItem.setIcon(R.drawable.ic_notification_empty);
                        menuItem.setChecked(true);
                        db.deleteFromSubscribes(catId);
                    }

                    menuItem.setEnabled(true);

                } else {
                    // A non-success status or an empty body goes to the same failure handling as a
                    // network error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RespModel> call, @NonNull Throwable t) {

                menuItem.setEnabled(true);

                // Checks that parentLayout is not null before showing the snackbar from the
                // callback.
                if (parentLayout != null) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }

    /**
     * Cancels only the news request. getNews's failure handler then returns early without changing
     * the screen.
     */
    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it has finished loading. Back navigation goes ahead
        // either way.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending news request before the activity is torn down.
        cancelRequests();
        super.onDestroy();
    }
}
