/*
 * Shows the category subscriptions for the user with a stored token in a list, and switches a
 * subscription on or off when a row is tapped. onCreateView inflates the layout, wires the views
 * and adapter, and reads the OneSignal player id. It then fetches the list, shows an offline
 * notice, or shows the empty state when there is no user token. A tap sends the category id with
 * the token and player id, and the status in the reply decides whether the local database gains or
 * loses that category. Both requests are kept in fields so onDestroy can cancel them, and both
 * failure callbacks return early for a cancelled call.
 */
package shen.eService.SinhalaNotation.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.adapters.SubscribeAdapter;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.models.SubscribeModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class SubscribesFragment extends Fragment {

    private TextView txtInfo;
    private RecyclerView rvSubscribes;
    private SubscribeAdapter subscribeAdapter;
    private List<SubscribeModel> subscribeList;
    private DBHandler db;
    private Context ctx;

    private StatefulLayout mStateful;
    private View parentLayout;

    /**
     * Held so that onDestroy can cancel whichever request is still pending; each new call
     * overwrites the previous reference.
     */
    private Call<List<SubscribeModel>> callSubscribes = null;
    private Call<RespModel> callPostSubscribe = null;

    /**
     * Read once in onCreateView and sent with every subscribe toggle.
     */
    private String mOneSignalPlayerId;


    public SubscribesFragment() {
        // Required empty public constructor
    }

    public static SubscribesFragment newInstance() {
        return new SubscribesFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.fragment_subscribes, container, false);
        // initViews and the callbacks use ctx, so it must be set before initViews runs.
        ctx = rootView.getContext();
        db = new DBHandler(ctx);

        initViews(rootView);

        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();


        // Loading shows first; it is replaced below by content, an offline notice or the empty
        // state, with the transition animation turned off.
        mStateful.setAnimationEnabled(false);
        mStateful.showLoading();

        // With no user token, nothing is requested and only the empty state is shown.
        if (MyUtils.getUserToken() != null) {
            /* network check */
            if (MyUtils.isNetworkAvailable(ctx)) {
                getSubscribes();
            } else {
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        } else {
            mStateful.showEmpty();
        }

        return rootView;
    }


    private void initViews(View rootView) {
        mStateful = rootView.findViewById(R.id.stateful);
        txtInfo = rootView.findViewById(R.id.txtSubscribeInfo);
        rvSubscribes = rootView.findViewById(R.id.rvSubscribes);
        rvSubscribes.setLayoutManager(new LinearLayoutManager(ctx));
        rvSubscribes.setNestedScrollingEnabled(false);


        // Serves as the snackbar anchor and as the non-null guard in both failure callbacks; it is
        // the stateful layout itself.
        parentLayout = mStateful;

        // The adapter holds this same list instance, so getSubscribes appends to it and then
        // notifies the adapter instead of building a new list.
        subscribeList = new ArrayList<>();
        subscribeAdapter = new SubscribeAdapter(ctx, subscribeList);
        rvSubscribes.setAdapter(subscribeAdapter);
        // The tapped row's model supplies the category id and name; postAddToSubscribes later uses
        // them for the toast and the local database row.
        subscribeAdapter.setOnItemClickListener((view, viewModel, position) -> {
            SubscribeModel c = (SubscribeModel) viewModel;
            postAddToSubscribes(c.getCategoryId(), c.getCategoryName());
        });

        /* push notification status */
        if (!OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed()) {
            txtInfo.setText(getString(R.string.str_enable_push_notifications));
            txtInfo.setTextColor(Color.parseColor("#ff0000"));
        }
    }


    private void getSubscribes() {
        callSubscribes = App.API().getSubscribes(MyUtils.getUserToken());
        callSubscribes.enqueue(new Callback<List<SubscribeModel>>() {
            @Override
            public void onResponse(Call<List<SubscribeModel>> call, Response<List<SubscribeModel>> response) {
                // An unsuccessful response or a null body is shown as a failure.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Appends to the list that initViews created empty for this view.
                        subscribeList.addAll(response.body());
                        subscribeAdapter.notifyDataSetChanged();
                        mStateful.showContent();
                    } else {
                        onFailure(call, new HttpException(response));
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<List<SubscribeModel>> call, Throwable t) {
                // A request that onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                // The error state and the snackbar are shown only while the anchor view is set.
                if (parentLayout != null) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection))
                            .image(R.drawable.sad));
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }


    private void postAddToSubscribes(String catId, String catName) {
        // One endpoint handles both directions, and the status in the reply says which one took
        // place.
        callPostSubscribe = App.API().postAddToSubscribes(MyUtils.getUserToken(), catId, mOneSignalPlayerId);
        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        int respStatus = response.body().getStatus();

                        // Status 1 means the category is now subscribed: a toast names it and a
                        // row with its id and name is added to the local database.
                        if (respStatus == 1) {
                            Toast.makeText(ctx, getString(R.string.str_subscribed,  catName),
                                    Toast.LENGTH_SHORT).show();

                            db.addToSubscribes(new SubscribeModel(
                                    catId,
                                    catName
                            ));
                        }
                        // Status 2 means the subscription was removed, so the local row with this
                        // id is deleted; any other status, an unsuccessful response or a null body
                        // changes nothing.
                        if (respStatus == 2) {
                            Toast.makeText(ctx, getString(R.string.str_unsubscribed,  catName),
                                    Toast.LENGTH_SHORT).show();

                            db.deleteFromSubscribes(catId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                // A request that onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                if (parentLayout != null) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy makes isCanceled true, so the failure callbacks return
        // without touching the views.
        if (callSubscribes != null) callSubscribes.cancel();
        if (callPostSubscribe != null) callPostSubscribe.cancel();
        super.onDestroy();
    }

}
