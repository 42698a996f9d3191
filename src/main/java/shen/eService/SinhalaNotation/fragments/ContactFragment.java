/*
 * Sends a contact message to the app's server. The send button gathers name, email and message
 * into a form map, checks all three fields, and posts the map only when every check passes. The
 * server reply decides what the stateful layout shows: a success state that also clears the form,
 * or an error state with the server's message. HTTP or network errors show a snackbar instead. The
 * pending call is kept in a field so onDestroy can cancel it, and a banner ad is requested when
 * the view is created.
 */
package shen.eService.SinhalaNotation.fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.utils.MyUtils;

public class ContactFragment extends Fragment {
    private EditText etUsername, etEmail, etMessage;
    private AppCompatButton btnSent;
    private StatefulLayout mStateful;
    private View parentLayout;

    public ContactFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the latest request so onDestroy can cancel it. Each send replaces it, so only the most
     * recent request is cancelled.
     */
    private Call<RespModel> callPostContact = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        parentLayout = view;
        mStateful = view.findViewById(R.id.stateful);
        etUsername = view.findViewById(R.id.etUserName);
        etEmail = view.findViewById(R.id.etEmail);
        etMessage = view.findViewById(R.id.etMessage);
        btnSent = view.findViewById(R.id.btnSent);


        btnSent.setOnClickListener(v -> {
            String username = etUsername.getText().toString();
            String email = etEmail.getText().toString();
            String message = etMessage.getText().toString();

            // The map is built before validation but is used only if all checks pass.
            Map<String, String> queries = new HashMap<>();
            queries.put("username", username);
            queries.put("email", email);
            queries.put("message", message);

            boolean isFormValidated = true;

            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                isFormValidated = false;
                etEmail.setError(getString(R.string.str_input_err_email));
            } else {
                etEmail.setError(null);
            }
            if (username.isEmpty()) {
                isFormValidated = false;
                etUsername.setError(getString(R.string.str_field_required));
            } else {
                etUsername.setError(null);
            }
            // Ten characters is the minimum. Spaces count, since the text is not trimmed.
            if (message.length() < 10) {
                isFormValidated = false;
                etMessage.setError(String.format(getString(R.string.str_input_err_length), "10"));
            } else {
                etMessage.setError(null);
            }

            if (isFormValidated) {
                postContact(queries);
            }

        });



        //Ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return view;
    }

    private void postContact(Map<String, String> queries) {
        callPostContact = App.API().postContact(queries);
        callPostContact.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body changes nothing on screen.
                    if (response.body() != null) {
                        //Reset all values on success
                        if (response.body().getStatus() == 1) {
                            etEmail.setText("");
                            etMessage.setText("");
                            etUsername.setText("");
                            mStateful.showCustom(new CustomStateOptions()
                                    .message(response.body().getMessage())
                                    .image(R.drawable.ic_check));
                        } else {
                            mStateful.showCustom(new CustomStateOptions()
                                    .message(response.body().getMessage())
                                    .image(R.drawable.stf_ic_error));
                        }

                    }

                } else {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                // A request that onDestroy cancelled shows nothing.
                if (call.isCanceled()) return;
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Null when no message was sent during this fragment's life.
        if (callPostContact != null)
            callPostContact.cancel();

        super.onDestroy();
    }
}
