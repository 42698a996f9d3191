/*
 * Signs a user in with email and password, Google or Facebook through Firebase Authentication,
 * then registers the signed-in account with the app's backend. Each sign-in path sets
 * loginProvider, gets a Firebase session, and then calls createUserIfNotExist. That method posts
 * the Firebase user's profile and OneSignal push id through App.API(). A successful reply stores
 * the provider and the returned user token, rebuilds the local subscriptions table, and then
 * either closes this screen or restarts MainActivity. Google results arrive in onActivityResult
 * under request code 1, and all other results go to the Facebook CallbackManager.
 */
package shen.eService.SinhalaNotation.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import shen.eService.SinhalaNotation.App;
import shen.eService.SinhalaNotation.Config;
import shen.eService.SinhalaNotation.DBHandler;
import shen.eService.SinhalaNotation.R;
import shen.eService.SinhalaNotation.fragments.AuthSignupFragment;
import shen.eService.SinhalaNotation.fragments.DialogAuthForgot;
import shen.eService.SinhalaNotation.models.RespModel;
import shen.eService.SinhalaNotation.models.SubscribeModel;
import shen.eService.SinhalaNotation.utils.MyUtils;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

public class AuthActivity extends AppCompatActivity {

    private ImageButton btnGoogle;
    private ImageButton btnFacebook;
    private AppCompatButton btnSignIn;
    private TextView txtSignUp;
    private TextInputEditText etEmail;
    private TextInputEditText etPassword;
    private TextView txtForgotPassword;
    private FirebaseAuth mAuth;
    private View parentLayout;
    private ProgressDialog progressDialog;
    private CallbackManager mCallBackManager;

    /**
     * Holds the pending backend registration call so onDestroy can cancel it if the screen goes
     * away before the reply arrives.
     */
    private Call<RespModel> callPostRegister = null;

    /**
     * Set by each sign-in path before createUserIfNotExist runs, because that method sends this
     * value as "provider" and saves it after a successful reply.
     */
    private String loginProvider = "";
    private DBHandler db;

    GoogleSignInClient mGoogleSignInClient;

    private Intent intent;

    /**
     * When both flags are true, a successful login only finishes this screen and returns to the
     * caller. Any other combination restarts MainActivity.
     */
    boolean fromComments = false;
    boolean fromNewsDetail = false;

    /**
     * May still be null here if OneSignal has no subscription id yet. createUserIfNotExist asks
     * again before sending "push_id".
     */
    private String mOneSignalPlayerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth);

        initViews();

        db = new DBHandler(this);


        intent = getIntent();
        fromComments = intent.getBooleanExtra("fromComments",false);
        fromNewsDetail = intent.getBooleanExtra("fromNewsDetail",false);

        // Read once at creation so the id is usually ready by the time the backend registration is
        // posted.
        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        Log.d(Config.TAG, "OneSignal =" + mOneSignalPlayerId);




    }

    private void initViews() {
        // Sets the Facebook application id before any Facebook login can be started from the
        // button listeners.
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        mAuth = FirebaseAuth.getInstance();
        parentLayout = findViewById(android.R.id.content);
        btnGoogle = findViewById(R.id.btnGoogle);
        btnFacebook = findViewById(R.id.btnFacebook);
        btnSignIn = findViewById(R.id.btnSignIn);
        txtSignUp = findViewById(R.id.txtSignUp);
        txtForgotPassword = findViewById(R.id.txtForgotPassword);
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.str_loading));

        //Facebook callback
        mCallBackManager = CallbackManager.Factory.create();

        initListeners();
    }

    private void initListeners() {
        //Google
        btnGoogle.setOnClickListener(view -> signInWithGoogle());

        //Facebook
        btnFacebook.setOnClickListener(view -> signInWithFacebook());

        //Sign in
        btnSignIn.setOnClickListener(view -> {
            // Both fields are checked and marked before any network call. Sign-in starts only when
            // both pass.
            if (validateSignInWithEmail()) signInWithEmail();
        });

        //Sign up
        txtSignUp.setOnClickListener(view -> showSignUpFragment());

        // Forgot password
        txtForgotPassword.setOnClickListener(view -> {
            FragmentManager fm = getSupportFragmentManager();
            DialogAuthForgot dialog = new DialogAuthForgot();
            dialog.show(fm, "fragment_auth_forgot");
        });
    }


    private void showSignUpFragment() {
        // Adds the sign-up fragment over this screen rather than replacing it. It goes on the back
        // stack, so Back removes it and shows the sign-in form again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.container, new AuthSignupFragment(), "signup");
        transaction.addToBackStack("signup");
        transaction.commit();
    }


    private boolean validateSignInWithEmail() {

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        boolean valid = false;
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getString(R.string.str_input_err_email));
        } else {
            etEmail.setError(null);
            valid = true;
        }

        // Only the length is checked here: any password of six or more characters passes, and
        // Firebase decides whether it is correct.
        if (password.length() < 6) {
            etPassword.setError(getString(R.string.str_input_err_length, "6"));
            valid = false;
        } else {
            etPassword.setError(null);
        }

        return valid;
    }

    /**
     * Assumes validateSignInWithEmail has already passed. The dialog is made non-cancelable so the
     * user cannot dismiss it while Firebase and then the backend are working.
     */
    private void signInWithEmail() {

        loginProvider = "email";

        progressDialog.show();
        progressDialog.setCancelable(false);

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        // A failed task reaches both listeners: the completion listener only logs it, and the
        // failure listener dismisses the dialog and shows the message in a toast.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) successLogin();
            if (!task.isSuccessful()) Log.d(Config.TAG, "signInWithEmail failure", task.getException());
        }).addOnFailureListener(e -> failureLogin(e));
    }

    private void successLogin() {
        Log.d(Config.TAG, "signInWithEmail:success");
        createUserIfNotExist();
    }

    private void failureLogin(Exception e) {
        progressDialog.dismiss();
        Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs after any successful Firebase sign-in and builds the registration request from the
     * current Firebase user. A missing display name or photo URL is sent as an empty string, not
     * null. If there is no current user, nothing is posted.
     */
    private void createUserIfNotExist() {

        Log.d(Config.TAG, "Start signin");

        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

        Map<String, String> fields = new HashMap<>();

        if (firebaseAuth.getCurrentUser() != null) {

            fields.put("email", firebaseAuth.getCurrentUser().getEmail());
            fields.put("fullname", firebaseAuth.getCurrentUser().getDisplayName() == null
                    ? "" : firebaseAuth.getCurrentUser().getDisplayName());
            fields.put("photo", firebaseAuth.getCurrentUser().getPhotoUrl() != null
                    ? firebaseAuth.getCurrentUser().getPhotoUrl().toString() : "");
            fields.put("provider", loginProvider);
            // Asks OneSignal again for the push id in case it was not available when the screen
            // was created.
            if (mOneSignalPlayerId == null)
                mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

            fields.put("push_id", mOneSignalPlayerId);

            callPostRegister = App.API().postRegister(fields);
            callPostRegister.enqueue(new Callback<RespModel>() {
                @Override
                public void onResponse(@NonNull Call<RespModel> call, @NonNull final Response<RespModel> response) {
                    if (response.isSuccessful() && response.body() != null) {

                        final List<SubscribeModel> subscribes = response.body().getSubscribes();

                        // Saved only on a successful response with a body; other responses are
                        // shown as a failure and leave the user on this screen.
                        SharedPreferencesHelper.setString("provider", loginProvider);
                        SharedPreferencesHelper.setString("user_token", response.body().getUserToken());

                        progressDialog.dismiss();

                        // The local subscriptions table is emptied and refilled only when the
                        // server returns at least one entry. An empty list leaves the existing
                        // local rows in place.
                        if (subscribes.size() > 0) {
                            db.truncateTableSubscribes();
                            for (final SubscribeModel subscribe : subscribes) {
                                // Only entries marked subscribed with 1 are copied into the local
                                // table, as new models holding just the category id and name.
                                if (subscribe.getSubscribed() == 1) {
                                    db.addToSubscribes(new SubscribeModel(subscribe.getCategoryId(), subscribe.getCategoryName()));
                                }
                            }
                        }

                        // Return straight to the caller when both flags came in with the launching
                        // intent. Otherwise start MainActivity.
                        if(fromComments && fromNewsDetail) {
                            finish();
                        }else {

                            // CLEAR_TASK together with NEW_TASK resets the back stack so
                            // MainActivity starts fresh after login.
                            final Intent intent = new Intent(AuthActivity.this, MainActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // A non-success status or an empty body is wrapped as an HttpException and
                        // handled by the same failure path. That path shows the server-connection
                        // snackbar and hides the dialog, leaving the user on this screen.
                        onFailure(call, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RespModel> call, @NonNull Throwable t) {

                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));

                    progressDialog.hide();
                }
            });

        }
    }

    /**
     * Builds the Google client on each tap and asks for an ID token for the web client id, because
     * handleGoogle needs that token to create the Firebase credential.
     */
    private void signInWithGoogle() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 1 is the value onActivityResult checks to tell a Google result apart from a
        // Facebook one.
        startActivityForResult(signInIntent, 1);

        progressDialog.show();
        progressDialog.setCancelable(false);

    }

    /**
     * Exchanges the Google ID token for a Firebase credential with no access token. On success it
     * goes on to backend registration. On failure it hides the dialog and shows Firebase's
     * message.
     */
    private void handleGoogle(GoogleSignInAccount account) {

        Log.d(Config.TAG, "firebase auth with google:" + account.getId());
        loginProvider = "google";

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        createUserIfNotExist();
                    } else {
                        Log.d(Config.TAG, "signInWithCredential failure", task.getException());
                        progressDialog.hide();
                        Toast.makeText(this, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * A new CallbackManager replaces the one from initViews on each tap. onActivityResult forwards
     * to this field, so results reach the callback registered below.
     */
    private void signInWithFacebook() {

        //Facebook callback
        mCallBackManager = CallbackManager.Factory.create();

        // Asks Facebook for email and public profile read permissions. The login result comes back
        // later through onActivityResult, which passes it to mCallBackManager and on to this
        // callback.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(mCallBackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebook(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(Config.TAG, "Facebook login canceled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(Config.TAG, "facebook onError", error);
                    }
                });

    }

    /**
     * Turns the Facebook access token into a Firebase credential and follows the same success and
     * failure handling as the Google path.
     */
    private void handleFacebook(AccessToken token) {

        loginProvider = "facebook";
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {

                    // The dialog is shown only after Firebase completes. A failure hides it again
                    // and shows the error.
                    progressDialog.show();

                    if (task.isSuccessful()) {
                        createUserIfNotExist();
                    } else {
                        Log.d(Config.TAG, "facebook login failure", task.getException());
                        progressDialog.hide();
                        Toast.makeText(this, "" + task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is treated as Google. An ApiException from the returned intent hides
        // the dialog shown by signInWithGoogle and shows a snackbar.
        if (requestCode == 1) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleGoogle(account);
            } catch (ApiException e) {
                Log.d(Config.TAG, "Google sign in failed", e);
                progressDialog.hide();
                MyUtils.showSnackbar(parentLayout, "Google Sign in failed.");
            }
        } else {
            // Any other request code is given to the Facebook CallbackManager, which delivers it
            // to the callback registered in signInWithFacebook.
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the views this activity inflates go through
        // ViewPump's inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        // Stops a pending backend registration before the activity is torn down.
        if (callPostRegister != null) {
            callPostRegister.cancel();
        }
        super.onDestroy();
    }
}
