/*
 * Shows a single story and lets the reader act on it. onCreate builds the views, then the adapters
 * (which need the views), then the listeners (which need the adapters). It puts the caller's
 * intent extras on screen as placeholders and chooses a source: the local DB when opened from
 * Bookmarks, otherwise the network, or an offline state. When online it also asks for the like
 * state and the first page of comments. After that, the scroll listener and postComment drive
 * later pages through the shared PAGE, PAGES and REQS counters. Bookmarking waits for a loaded
 * story, because it saves the whole newsModel to the DB.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.adapters.CommentsAdapter;
import shen.eService.SinhalaNotation.adapters.RelatedNewsAdapter;
import shen.eService.SinhalaNotation.models.CommentsModel;
import shen.eService.SinhalaNotation.models.LikeModel;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

/**
 * One story: from the network by newsId, or from the local DB when opened from Bookmarks. Holds
 * the bookmark and like toggles, the comments with their input, related news and the media.
 */
public class NewsDetailActivity extends AppCompatActivity {

    private TextView txtToolbarTitle, txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsViewed,
            txtNewsDescription, txtNewsComments;
    private Toolbar toolbar;
    private StatefulLayout mStateful;
    private NestedScrollView scrollView;
    private ImageView imgNews, imgLike;
    private JzvdStd videoPlayer;
    private WebView webEmbed;
    private RecyclerView rvRelated, rvComments;
    private EditText etComment;
    private Button btnComment;
    private View parentLayout;
    private MenuItem menuBookmark;

    private DBHandler db;
    /**
     * Stays null until showNews runs; the bookmark menu action checks it, so a tap on the bookmark
     * before a story is shown does nothing.
     */
    private NewsModel newsModel;
    private String newsId;

    private List<NewsModel> relatedList;
    private RelatedNewsAdapter relatedAdapter;
    private List<CommentsModel> commentsList;
    private CommentsAdapter commentsAdapter;

    /**
     * Kept so onDestroy can cancel them; callComments holds only the latest comments request,
     * since every getComments call replaces it.
     */
    private Call<NewsModel> callNews = null;
    private Call<List<CommentsModel>> callComments = null;

    /**
     * PAGE is an item offset into the comments; PAGES comes from the first comment of a reply.
     */
    private int PER_PAGE = Config.COMMENTS_TOTAL_ROWS;
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Counts comment replies that held at least one row; the scroll listener loads more only while
     * it is below PAGES, and postComment sets it back to 0.
     */
    private int REQS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // The DB is opened before the source is chosen, since the fromBookmarks branch reads the
        // story from it.
        db = new DBHandler(this);
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");

        // Order matters: initDatas attaches adapters to RecyclerViews found in initViews, and
        // initListeners sets a click listener on relatedAdapter created in initDatas.
        initViews();
        initDatas();
        initListeners();

        // The caller's values show until the story arrives (My comments passes no date or category,
        // so the date waits for the story); newsComments is an int from My comments.
        txtNewsTitle.setText(intent.getStringExtra("newsTitle"));
        txtNewsCatName.setText(intent.getStringExtra("newsCatName"));
        // Reading the value through get rather than getStringExtra lets an int count from the list
        // screens print as its digits.
        txtNewsComments.setText(String.valueOf(intent.getExtras().get("newsComments")));

        mStateful.setAnimationEnabled(false);

        boolean online = MyUtils.isNetworkAvailable(this);
        // The bookmark flag wins over the network: a saved story is shown from the DB even when
        // online, and no visit is posted for it.
        if (intent.getBooleanExtra("fromBookmarks", false)) {
            showNews(db.getSingleNews(newsId));
        } else if (online) {
            mStateful.showLoading();
            getNews();
            // The visit is posted once per network opening; its reply is not used.
            postNewsVisited();
        } else {
            mStateful.showCustom(new CustomStateOptions()
                    .message(getString(R.string.stfOfflineMessage))
                    .image(R.drawable.stf_ic_offline));
        }

        // The like state and the comments need the network whatever the story's source, so a
        // bookmarked story opened offline shows neither.
        if (online) {
            checkLiked();
            getComments(PAGE);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The empty title hides the default action bar title; the category name goes into the
        // custom toolbar_title view instead.
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getIntent().getStringExtra("newsCatName"));

        mStateful = findViewById(R.id.stateful);
        scrollView = findViewById(R.id.scrollView);
        txtNewsTitle = findViewById(R.id.txtNewsTitle);
        txtNewsCatName = findViewById(R.id.txtNewsCatName);
        txtNewsDate = findViewById(R.id.txtNewsDate);
        txtNewsViewed = findViewById(R.id.txtNewsViewed);
        txtNewsDescription = findViewById(R.id.txtNewsDescription);
        txtNewsComments = findViewById(R.id.txtNewsComments);
        imgNews = findViewById(R.id.imgNews);
        imgLike = findViewById(R.id.imgLike);
        videoPlayer = findViewById(R.id.videoPlayer);
        webEmbed = findViewById(R.id.webEmbed);
        rvRelated = findViewById(R.id.rvRelated);
        rvComments = findViewById(R.id.rvComments);
        etComment = findViewById(R.id.etComment);
        btnComment = findViewById(R.id.btnComment);
        // The activity's root content view serves as the anchor for every Snackbar shown here.
        parentLayout = findViewById(android.R.id.content);
    }

    private void initDatas() {
        relatedList = new ArrayList<>();
        relatedAdapter = new RelatedNewsAdapter(this, relatedList);
        rvRelated.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvRelated.setAdapter(relatedAdapter);

        commentsList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(this, commentsList);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so the comment list moves with the NestedScrollView, whose
        // scroll position drives comment paging below.
        rvComments.setNestedScrollingEnabled(false);
        rvComments.setAdapter(commentsAdapter);
    }

    private void initListeners() {
        // A related story opens a new NewsDetailActivity on top of this one, passing the same
        // extras that onCreate shows as placeholders before the load.
        relatedAdapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel model = (NewsModel) obj;

            Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
            intent.putExtra("newsId", model.getNewsId());
            intent.putExtra("newsType", model.getNewsType());
            intent.putExtra("newsTitle", model.getNewsTitle());
            intent.putExtra("newsDate", model.getNewsDate());
            intent.putExtra("newsCatName", model.getNewsCatName());
            intent.putExtra("newsComments", model.getNewsCommentsCnt());
            startActivity(intent);
        });

        imgLike.setOnClickListener(view -> {
            // Without a stored token the tap sends the reader to sign in and sends no like
            // request.
            if (MyUtils.getUserToken() == null) {
                startActivity(new Intent(this, AuthActivity.class));
            } else {
                postLike();
            }
        });

        btnComment.setOnClickListener(view -> {
            String text = etComment.getText().toString().trim();
            // The text is trimmed first, so spaces alone count as empty; an empty box shows the
            // field error before any token check, so a signed-out reader sees the error rather
            // than the sign-in screen.
            if (text.isEmpty()) {
                etComment.setError(getString(R.string.str_field_required));
            } else if (MyUtils.getUserToken() == null) {
                startActivity(new Intent(this, AuthActivity.class)
                        .putExtra("fromComments", true)
                        .putExtra("fromNewsDetail", true));
            } else {
                postComment(text);
            }
        });

        // Scrolling to the end loads the next page of comments while the backend reports more.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // y reaches the bottom when it equals the content height minus the viewport height.
            // PAGE moves by PER_PAGE rows, not by one: with 10 per page the second load asks for
            // offset 10 and the third for offset 20. Loading stops once REQS reaches the PAGES
            // count the backend reported.
            if (y >= v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && REQS < PAGES) {
                PAGE += PER_PAGE;
                getComments(PAGE);
            }
        });
    }

    private void getNews() {
        callNews = App.API().getNewsById(newsId);
        callNews.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                // A failed status or a null body shows the empty state; related news is added only
                // after the story itself is on screen.
                if (response.isSuccessful() && response.body() != null) {
                    showNews(response.body());
                    if (response.body().getRelatedNews() != null) {
                        // addAll appends without clearing, so the related list holds the stories
                        // from this one load.
                        relatedList.addAll(response.body().getRelatedNews());
                        relatedAdapter.notifyDataSetChanged();
                    }
                } else {
                    mStateful.showEmpty();
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                // A network failure replaces the whole screen with the error state and also shows
                // a Snackbar.
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    private void showNews(NewsModel model) {
        newsModel = model;
        txtNewsTitle.setText(model.getNewsTitle());
        txtNewsCatName.setText(model.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
        // The visit count is formatted by MyUtils.formatNumber and put into the str_news_visited
        // template.
        txtNewsViewed.setText(String.format(getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));
        // Html.fromHtml renders the description's markup as styled text instead of showing the
        // tags.
        txtNewsDescription.setText(Html.fromHtml(model.getNewsDescription()));

        // A video shows the story image as its player's poster instead of above the text.
        ImageView cover = imgNews;
        // newsType picks at most one media branch; any other type shows only the image in imgNews,
        // which stays the Glide target.
        if (model.getNewsType().equals("video")) {
            imgNews.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(model.getNewsVideoUrl(), model.getNewsTitle());
            cover = videoPlayer.posterImageView;
        } else if (model.getNewsType().equals("youtube")) {
            // For youtube the image stays, and a tap on it opens the watch page built from the
            // stored video id.
            imgNews.setOnClickListener(view -> MyUtils.openLink(this, "https://www.youtube.com/watch?v=" + model.getNewsVideoYoutube()));
        } else if (model.getNewsType().equals("embed")) {
            webEmbed.setVisibility(View.VISIBLE);
            // JavaScript is turned on for the embed markup, which is loaded as an HTML string
            // rather than from a URL.
            webEmbed.getSettings().setJavaScriptEnabled(true);
            webEmbed.loadData(model.getNewsVideoEmbed(), "text/html", "utf-8");
        }
        // The image URL is SITE_URL + IMAGE_PATH_NEWS + the stored file name, drawn into whichever
        // view cover points at.
        Glide.with(this)
                .load(Config.SITE_URL + Config.IMAGE_PATH_NEWS + model.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(cover);
        // The icon is refreshed both here and in onCreateOptionsMenu because either can run first;
        // updateBookmarkIcon does nothing while the menu is not built.
        updateBookmarkIcon();
        mStateful.showContent();
    }

    private void postNewsVisited() {
        App.API().postNewsVisited(newsId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(Config.TAG, "postNewsVisited failed: " + t);
            }
        });
    }

    private void checkLiked() {
        // A signed-out reader keeps the default like icon, and no request is sent.
        if (MyUtils.getUserToken() == null) {
            return;
        }
        App.API().checkLikedNews(newsId, MyUtils.getUserToken()).enqueue(new Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // A liked value of 1 fills the icon; any other value leaves it empty.
                    setLiked(response.body().getLiked() == 1);
                }
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable t) {
                Log.d(Config.TAG, "checkLikedNews failed: " + t);
            }
        });
    }

    private void postLike() {
        // The same call toggles the like on the backend. The icon follows the reply instead of
        // being flipped locally, so a failed request leaves it as it was.
        App.API().postAddToLikedNews(newsId, MyUtils.getUserToken()).enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Status 1: now liked, 2: now unliked.
                    if (response.body().getStatus() == 1 || response.body().getStatus() == 2) {
                        setLiked(response.body().getStatus() == 1);
                    } else {
                        // Any other status shows the backend's message as a toast and leaves the
                        // icon unchanged.
                        Toast.makeText(NewsDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    private void setLiked(boolean liked) {
        imgLike.setImageResource(liked ? R.drawable.ic_like : R.drawable.ic_like_empty);
    }

    private void getComments(int page) {
        // page is a row offset and PER_PAGE a row count; the rows of the reply are appended to
        // commentsList.
        callComments = App.API().getComments(newsId, page, PER_PAGE);
        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                // An empty page changes nothing: PAGES, the count label and REQS keep their
                // values.
                if (response.isSuccessful() && response.body() != null && response.body().size() != 0) {
                    PAGES = response.body().get(0).getPages();
                    // The label takes the backend's total from the first row, replacing the count
                    // the caller passed in.
                    txtNewsComments.setText(String.valueOf(response.body().get(0).getTotalRows()));
                    REQS++;
                    commentsList.addAll(response.body());
                    commentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                Log.d(Config.TAG, "getComments failed: " + t);
            }
        });
    }

    private void postComment(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("news_id", newsId);
        map.put("user_token", MyUtils.getUserToken());
        map.put("comment_text", text);

        App.API().postComment(map).enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // On success the list is rebuilt from offset 0 so the new comment and the
                    // updated total appear; REQS and PAGE go back to their start so paging begins
                    // again.
                    if (response.body().getStatus() == 1) {
                        etComment.setText("");
                        REQS = 0;
                        PAGE = 0;
                        // Clearing before the reload stops earlier pages from staying next to the
                        // fresh first page.
                        commentsList.clear();
                        getComments(PAGE);
                    } else {
                        Toast.makeText(NewsDetailActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    private void updateBookmarkIcon() {
        if (menuBookmark != null) {
            // The DB decides the icon, not newsModel, so the icon also reflects rows saved from
            // other screens.
            menuBookmark.setIcon(db.existNews(newsId) ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_empty);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        menuBookmark = menu.findItem(R.id.action_bookmark);
        updateBookmarkIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_bookmark && newsModel != null) {
            if (db.existNews(newsId)) {
                // Works as a toggle: an existing row is deleted; otherwise the story is saved with
                // its bookmark flag set to "1".
                db.deleteNewsSingle(newsId);
            } else {
                newsModel.setIsBookmark("1");
                db.addNews(newsModel);
            }
            updateBookmarkIcon();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback is released whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the press, for example to leave full screen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps pending callbacks from updating the views of a destroyed activity.
        if (callNews != null) callNews.cancel();
        if (callComments != null) callComments.cancel();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's layout inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
