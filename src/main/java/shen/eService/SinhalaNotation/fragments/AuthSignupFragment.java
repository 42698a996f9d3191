/*
 * Registers a new account in two stages. The form is first checked locally, then Firebase creates
 * an email/password user, and on success the app's own server receives a register request built
 * from that Firebase user. The OneSignal player id read in onCreateView and the loginProvider
 * field set just before the server call both go into that request. A successful server reply
 * stores the provider, name and user token in shared preferences and restarts the app at
 * MainActivity as a fresh task. Otherwise the user stays on this form and sees a toast or
 * snackbar.
 */
package shen.eService.SinhalaNotation.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.utils.MyUtils;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

public class AuthSignupFragment extends Fragment {

    private TextView txtSignIn;
    private View parentLayout;
    private Button btnSignUp;
    private TextInputEditText etFullname, etEmail, etPassword, etRepeatPassword;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;
    private Call<RespModel> callPostRegister = null;
    /**
     * Read once in onCreateView. Whatever OneSignal reports at that moment is sent later as
     * push_id.
     */
    private String mOneSignalPlayerId;
    /**
     * Empty until createUserIfNotExist sets it to "email". The response callback reads it when
     * saving, so it must be set before the request is sent.
     */
    private String loginProvider = "";


    public AuthSignupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signup, container, false);

        initViews(view);

        OSPermissionSubscriptionState state = OneSignal.getPermissionSubscriptionState();
        mOneSignalPlayerId = state.getSubscriptionStatus().getUserId();

        return view;
    }


    private void initViews(View view) {
        mAuth = FirebaseAuth.getInstance();
        txtSignIn = view.findViewById(R.id.txtSignIn);
        btnSignUp = view.findViewById(R.id.btnSignUp);

        etFullname = view.findViewById(R.id.etFullname);
        etEmail = view.findViewById(R.id.etEmail);
        etPassword = view.findViewById(R.id.etPassword);
        etRepeatPassword = view.findViewById(R.id.etRepeatPassword);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.str_loading));

        // Kept as the anchor view for snackbars shown from the network callback.
        parentLayout = view;

        initListeners();
    }


    private void initListeners() {
        btnSignUp.setOnClickListener(view -> {
            if (validate()) {
                signUpAccount();
            }
        });
        // Popping the back stack returns to the previous fragment instead of creating a new
        // screen.
        txtSignIn.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
    }


    /**
     * Every field is checked even after one fails, so all errors show at once, and a field that
     * passes has its old error cleared. Example: name "Al" (2 characters), a valid email, password
     * "abc123" and repeat "abc124" mark only the name and the repeat field, and the method returns
     * false.
     */
    private boolean validate() {
        String fullname = etFullname.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String repeatPassword = etRepeatPassword.getText().toString();

        boolean isValid = true;

        // Names shorter than 3 characters fail, including an empty one. The shared length message
        // is formatted with the minimum.
        if (fullname.isEmpty() || fullname.length() < 3) {
            etFullname.setError(String.format(getString(R.string.str_input_err_length), "3"));
            isValid = false;
        } else {
            etFullname.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
            isValid = false;
        } else {
            etEmail.setError(null);
        }

        if (password.length() < 6) {
            etPassword.setError(String.format(getString(R.string.str_input_err_length), "6"));
            isValid = false;
        } else {
            etPassword.setError(null);
        }

        // An empty repeat fails even when the password is empty too, so two blank fields never
        // count as matching.
        if (repeatPassword.isEmpty() || !repeatPassword.equals(password)) {
            etRepeatPassword.setError(getString(R.string.str_input_err_password_match));
            isValid = false;
        } else {
            etRepeatPassword.setError(null);
        }


        return isValid;
    }

    private void signUpAccount() {
        progressDialog.show();
        // Made non-cancelable so the user cannot dismiss it and resubmit while the Firebase and
        // server calls are in flight.
        progressDialog.setCancelable(false);

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // The complete listener is bound to the activity, and on success it moves on to the server
        // registration. The failure listener handles errors by closing the progress dialog and
        // toasting the message.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(getActivity(), task -> {
                    if (task.isSuccessful()) {
                        createUserIfNotExist();
                    } else {
                        Log.d(Config.TAG, "signInWithEmail failure", task.getException());
                    }

                }).addOnFailureListener(e -> {
            failure(e);
        });

    }

    private void failure(Exception e) {
        progressDialog.dismiss();
        // The leading "" + turns a null localized message into the text "null" instead of
        // throwing.
        Toast.makeText(getContext(), "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the user Firebase has just created. If no user is signed in, nothing is sent and no
     * callback runs.
     */
    private void createUserIfNotExist() {
        loginProvider = "email";

        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        Map<String, String> queries = new HashMap<>();
        if (mAuth.getCurrentUser() != null) {
            //Append user data to Hashmap
            queries.put("email", mAuth.getCurrentUser().getEmail());
            queries.put("fullname", etFullname.getText().toString());
            queries.put("photo", "");
            queries.put("provider", loginProvider);
            queries.put("push_id", mOneSignalPlayerId);


            //Send data to server
            callPostRegister = App.API().postRegister(queries);
            callPostRegister.enqueue(new Callback<RespModel>() {
                @Override
                public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                    // A response that is unsuccessful or has no body is shown as a failure and
                    // leaves the user on this screen.
                    if (response.isSuccessful() && response.body() != null) {
                        //Save on shared preferences
                        SharedPreferencesHelper.setString("provider", loginProvider);
                        SharedPreferencesHelper.setString("fullname", etFullname.getText().toString());
                        SharedPreferencesHelper.setString("user_token", response.body().getUserToken());

                        progressDialog.dismiss();
                        //Move to Main Activity
                        Intent intent = new Intent(getContext(), MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Reuses the failure path, so an error status or an empty body shows the
                        // same connection snackbar as a network error.
                        onFailure(call, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<RespModel> call, Throwable t) {
                    Log.d(Config.TAG, " " + t.toString());

                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    progressDialog.hide();
                }
            });
        }
    }
}
