/*
 * Lets the reader type a query and shows the first page of matching stories. search() checks the
 * field and the network, sends a query map through App.API(), and refills newsList, which the
 * adapter shares, from the reply. The StatefulLayout switches between loading, content, empty and
 * error. A tapped result opens NewsDetailActivity with the story's fields as extras.
 */
package shen.eService.SinhalaNotation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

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
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.adapters.NewsPopularAdapter;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

/**
 * Searches news by a query; results come from the search call, a tap opens the story.
 */
public class SearchActivity extends AppCompatActivity {

    private TextView txtToolbarTitle;
    private Toolbar toolbar;
    private EditText etSearch;
    private Button btnSearch;
    private RecyclerView rvNews;
    private StatefulLayout mStateful;
    private View parentLayout;

    private NewsPopularAdapter newsAdapter;
    private List<NewsModel> newsList;

    /**
     * Holds the latest search so onDestroy can cancel it; each new search replaces it.
     */
    private Call<List<NewsModel>> callSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
        initDatas();
        initListeners();

        mStateful.setAnimationEnabled(false);
        // Starts in the content state so the blank list shows, rather than a loading view, before
        // the first search.
        mStateful.showContent();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.str_search));

        etSearch = findViewById(R.id.etSearch);
        btnSearch = findViewById(R.id.btnSearch);
        rvNews = findViewById(R.id.rvNews);
        mStateful = findViewById(R.id.stateful);
        parentLayout = findViewById(android.R.id.content);
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(SearchActivity.this, newsList);
        rvNews.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        rvNews.setAdapter(newsAdapter);
    }

    private void initListeners() {
        btnSearch.setOnClickListener(view -> search());
        // The keyboard's search key runs the same search as the button; returning true marks the
        // action as handled, and other actions fall through.
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        // The extras match those NewsDetailActivity reads as placeholders before its own load.
        newsAdapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel newsModel = (NewsModel) obj;

            Intent intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
            intent.putExtra("newsId", newsModel.getNewsId());
            intent.putExtra("newsType", newsModel.getNewsType());
            intent.putExtra("newsTitle", newsModel.getNewsTitle());
            intent.putExtra("newsDate", newsModel.getNewsDate());
            intent.putExtra("newsCatName", newsModel.getNewsCatName());
            intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
            startActivity(intent);
        });
    }

    private void search() {
        // The query is trimmed, so one made only of spaces is rejected as empty.
        String query = etSearch.getText().toString().trim();
        if (query.isEmpty()) {
            etSearch.setError(getString(R.string.str_field_required));
            return;
        }
        // Offline, only a Snackbar appears; the list and its state are left as they were.
        if (!MyUtils.isNetworkAvailable(SearchActivity.this)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("query", query);
        // Only page 0 of NEWS_TOTAL_ROWS rows is requested; further pages are never loaded.
        map.put("page", "0");
        map.put("per_page", String.valueOf(Config.NEWS_TOTAL_ROWS));

        // The loading state is shown before the request is queued, so it covers the whole wait.
        mStateful.showLoading();
        callSearch = App.API().getSearch(map);
        callSearch.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // The list is cleared before the status check, so a failed status or a null body
                // ends in the empty state instead of showing the previous results.
                newsList.clear();
                if (response.isSuccessful() && response.body() != null) {
                    newsList.addAll(response.body());
                }
                newsAdapter.notifyDataSetChanged();
                if (newsList.size() == 0) {
                    mStateful.showEmpty();
                } else {
                    mStateful.showContent();
                }
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // On a network failure the old rows stay in newsList but are hidden behind the
                // error state.
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (callSearch != null) {
            callSearch.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's layout inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
