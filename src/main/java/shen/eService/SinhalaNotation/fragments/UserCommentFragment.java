/*
 * Lists the comments of the user signed in with Firebase, each opening its news item, with native
 * ads wrapped around the list and more pages loaded on scroll. All setup happens in onCreateView,
 * which fetches the first page only when a Firebase user exists; otherwise the loading state
 * stays. getComments sends the user token in a parameter map. PAGE works as an item offset, and
 * replies stop being appended once the count of non-empty replies exceeds the reported page count.
 * onDestroy cancels the pending request.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.UserCommentsAdapter;
import shen.eService.SinhalaNotation.models.CommentsModel;
import shen.eService.SinhalaNotation.utils.EndlessRecyclerViewScrollListener;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class UserCommentFragment extends Fragment {

    private LinearLayout layoutLoading;
    private RecyclerView rvComments;
    private FirebaseAuth mAuth;
    private StatefulLayout mStateful;
    private List<CommentsModel> commentList;
    private UserCommentsAdapter adapter;
    private Call<List<CommentsModel>> callComments;
    private View parentLayout;

    private EndlessRecyclerViewScrollListener scrollListener;
    private boolean isLogged = false;
    private int PAGE = 0;
    /**
     * The page size is also the offset step; TOTAL_ROWS starts at 100, the same as the fixed cap
     * loadMore checks, until a reply replaces it.
     */
    private int PER_PAGE = 10;
    private int TOTAL_ROWS = 100;
    private int PAGES = 0;
    private int REQS = 0;



    public UserCommentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_user_comment, container, false);
        parentLayout = rootView;
        mAuth = FirebaseAuth.getInstance();

        layoutLoading = rootView.findViewById(R.id.layoutLoading);
        mStateful = rootView.findViewById(R.id.stateful);
        rvComments = rootView.findViewById(R.id.rvComments);

        // The same layout manager is given to both the RecyclerView and the scroll listener.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvComments.setLayoutManager(layoutManager);

        commentList = new ArrayList<>();
        adapter = new UserCommentsAdapter(getContext(), commentList);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        rvComments.clearOnScrollListeners();
        rvComments.addOnScrollListener(scrollListener);

        // The RecyclerView shows the ad wrapper, while data changes and clicks go through the
        // inner adapter.
        final AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(
                getString(R.string.admob_native_advanced),
                adapter,
                Config.RV_NATIVE_AD_TYPE
        )
                .adItemIterval(Config.RV_NATIVE_AD_REPEAT_INTERVAL)
                .build();

        rvComments.setAdapter(admobNativeAdAdapter);

        // With no Firebase user, no request is made and this loading state stays.
        mStateful.showLoading();

        if (mAuth.getCurrentUser() != null) {
            isLogged = true;
            getComments(PAGE);
        }

        // The detail screen is opened with a comment count of 0 rather than a count from the item.
        adapter.setOnItemClickListener((view, viewModel, position) -> {
            CommentsModel c = (CommentsModel) viewModel;
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("newsId", c.getCommentNewsId());
            intent.putExtra("newsType", c.getNewsType());
            intent.putExtra("newsTitle", c.getNewsTitle());
            intent.putExtra("newsComments", 0);
            startActivity(intent);
        });

        return rootView;
    }


    private void loadMore() {
        // Requests another page while the list holds no more than TOTAL_ROWS and no more than 100
        // items; with TOTAL_ROWS 40 and 50 comments, scrolling loads nothing.
        if (commentList.size() <= TOTAL_ROWS
                && commentList.size() <= 100) {

            MyUtils.showLoading(layoutLoading);
            // PAGE is an offset: 0, 10, 20 with PER_PAGE 10.
            PAGE += PER_PAGE;
            getComments(PAGE);
        }
    }


    private void getComments(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        // The token is added only while a Firebase user exists; otherwise the map is sent empty.
        if (mAuth.getCurrentUser() != null) params.put("user_token", MyUtils.getUserToken());

        callComments = App.API().getUserComments(params, pageIndex, PER_PAGE);
        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Totals come from the first comment of the page. REQS counts non-empty
                        // replies, so with PAGES 2 the third non-empty reply is not appended.
                        if(response.body().size() != 0){
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;

                            if (REQS <= PAGES) {
                                commentList.addAll(response.body());
                                adapter.notifyDataSetChanged();
                            }

                            mStateful.showContent();
                        }

                        // An empty reply while nothing has been loaded shows the empty message,
                        // not an error.
                        if (commentList.size() == 0) {
                            mStateful.showEmpty(getString(R.string.str_empty_user_comment));
                        }

                        MyUtils.hideLoading(layoutLoading);

                    } else {
                        // A successful reply with no body is treated as having no comments.
                        mStateful.showEmpty(getString(R.string.str_empty_user_comment));
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                // A request that onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                mStateful.showEmpty("error = " + t.toString());
                MyUtils.hideLoading(layoutLoading);
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));

                // The custom error state is set last, so it is the state left on screen.
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request so its callback does not touch a destroyed fragment.
        if (callComments != null) callComments.cancel();
        super.onDestroy();
    }

}
