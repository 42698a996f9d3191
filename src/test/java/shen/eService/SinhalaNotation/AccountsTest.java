/*
 * Drives the sign-in, sign-up, password-reset, Google and Facebook sign-in, profile and
 * subscription screens under Robolectric against the backend that AppTestSupport starts before
 * each test. Each test builds activities, types into their fields and clicks, then uses waitFor to
 * run the main looper until network callbacks land. It checks which activity was started, the
 * token saved in shared preferences, the local DBHandler subscriptions and what the backend
 * recorded. Flows that must begin signed out clear Firebase and the stored token first.
 */
package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.AccountHeader;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shen.eService.SinhalaNotation.activities.AuthActivity;
import shen.eService.SinhalaNotation.activities.CategoryActivity;
import shen.eService.SinhalaNotation.activities.FragmentsActivity;
import shen.eService.SinhalaNotation.activities.LikedNewsActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.utils.MyUtils;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    /**
     * Takes the activity through create, start and resume with the given intent, whose extras
     * choose where it goes after sign-in.
     */
    private static AuthActivity auth(Intent intent) {
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /**
     * Draws the screen once after setup so its lists lay out and bind their rows before a test
     * reads them.
     */
    private static FragmentsActivity screen(String fragment) {
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, screenIntent(fragment)).setup().get();
        draw(activity.getWindow().getDecorView());
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Null when the field carries no validation error.
     */
    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /** The sign-up form that "Sign up" lays over the sign-in form. */
    private static View signUpForm(AuthActivity auth) {
        // The click adds the sign-up fragment through a transaction that runs only when the main
        // looper is idled, so the looper is drained before the fragment is looked up by its tag.
        auth.findViewById(R.id.txtSignUp).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return auth.getSupportFragmentManager().findFragmentByTag("signup").getView();
    }

    /**
     * Fails the test if nothing is started within the five seconds waitFor allows. Otherwise it
     * pops that intent and returns its target class name, so a second call sees the next start.
     */
    private static String started(Activity activity) {
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emailSignInChecksTheFormThenSignsInWithSubscriptions() throws Exception {
        startMain();
        // Creates the account, registers it with the backend and subscribes it to category 5 for
        // push, so the later sign-in has a server-side subscription to bring down.
        String token = signIn("ann@example.com");
        App.API().postAddToSubscribes(token, "5", "push").execute();
        // Signs out of Firebase and removes the stored token, so the form starts signed out while
        // the account stays known.
        FirebaseAuth.getInstance().signOut();
        SharedPreferencesHelper.setString("user_token", null);

        AuthActivity auth = auth(new Intent());
        // An email without a domain and a three-character password are both flagged on their
        // fields, and no Firebase user appears.
        type(auth, R.id.etEmail, "ann");
        type(auth, R.id.etPassword, "123");
        auth.findViewById(R.id.btnSignIn).performClick();
        assertNotNull(error(auth.getWindow().getDecorView(), R.id.etEmail));
        assertNotNull(error(auth.getWindow().getDecorView(), R.id.etPassword));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(auth, R.id.etEmail, "ann@example.com");
        // A known email with the wrong password fails: the toast carries the error text and no
        // token is stored.
        type(auth, R.id.etPassword, "wrong-one");
        auth.findViewById(R.id.btnSignIn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("password is invalid"));
        assertNull(MyUtils.getUserToken());

        // The right password starts MainActivity, stores the token the backend issued at
        // registration and copies subscription 5 into the local database.
        type(auth, R.id.etPassword, "secret1");
        auth.findViewById(R.id.btnSignIn).performClick();
        assertEquals(MainActivity.class.getName(), started(auth));
        assertEquals(token, MyUtils.getUserToken());
        assertTrue(new DBHandler(auth).isSubscribed("5"));

        // A fresh MainActivity reads the signed-in state: the drawer footer offers the profile and
        // the account header shows the email.
        MainActivity main = startMain();
        assertTrue(drawerNames(field(main, "drawer")).contains("footer: My profile"));
        assertTrue(texts(((AccountHeader) field(main, "headerResult")).getView(), 0).contains("ann@example.com"));
    }

    @Test
    public void signUpChecksItsFormRegistersAndRefusesATakenEmail() {
        startMain();
        AuthActivity auth = auth(new Intent());
        View form = signUpForm(auth);
        // Submitting the empty form marks all four fields.
        form.findViewById(R.id.btnSignUp).performClick();
        for (int id : new int[]{R.id.etFullname, R.id.etEmail, R.id.etPassword, R.id.etRepeatPassword}) {
            assertNotNull(error(form, id));
        }

        type(form, R.id.etFullname, "Nimal Perera");
        type(form, R.id.etEmail, "nimal@example.com");
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etRepeatPassword, "secret1");
        // A valid form registers with the backend, starts MainActivity and saves the issued token
        // and the full name.
        form.findViewById(R.id.btnSignUp).performClick();
        assertEquals(MainActivity.class.getName(), started(auth));
        assertEquals(backend.tokenOf("nimal@example.com"), MyUtils.getUserToken());
        assertEquals("Nimal Perera", SharedPreferencesHelper.getString("fullname", ""));

        // A second sign-up with the same email is refused: a toast shows and nothing is started.
        AuthActivity again = auth(new Intent());
        View taken = signUpForm(again);
        type(taken, R.id.etFullname, "Someone Else");
        type(taken, R.id.etEmail, "nimal@example.com");
        type(taken, R.id.etPassword, "secret2");
        type(taken, R.id.etRepeatPassword, "secret2");
        taken.findViewById(R.id.btnSignUp).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already in use"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * Submits a valid sign-up form for the given email and returns at once, leaving the caller to
     * wait for the outcome.
     */
    private static AuthActivity signUp(String email) {
        AuthActivity auth = auth(new Intent());
        View form = signUpForm(auth);
        type(form, R.id.etFullname, "Nimal Perera");
        type(form, R.id.etEmail, email);
        type(form, R.id.etPassword, "secret1");
        type(form, R.id.etRepeatPassword, "secret1");
        form.findViewById(R.id.btnSignUp).performClick();
        return auth;
    }

    @Test
    public void signInAndSignUpWithTheServerFailingOrDownShowTheServerErrorAndStay() throws Exception {
        // The Firebase account exists, so sign-in gets past Firebase and fails only at the
        // backend, which answers 500.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        backend.failWith(500);
        AuthActivity signIn = auth(new Intent());
        type(signIn, R.id.etEmail, "ann@example.com");
        type(signIn, R.id.etPassword, "secret1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertTrue(waitFor(() -> signIn.getString(R.string.str_err_server_connection).equals(snackbar(signIn))));
        // After the failure the progress dialog must be dismissed and the screen must stay open.
        assertFalse(((ProgressDialog) field(signIn, "progressDialog")).isShowing());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        // Cleared again so the next snackbar is not held behind the one just shown.
        forgetEarlierSnackbars();
        AuthActivity failing = signUp("sunil@example.com");
        assertTrue(waitFor(() -> failing.getString(R.string.str_err_server_connection).equals(snackbar(failing))));
        // The sign-up progress dialog is a field of the signup fragment, not of the activity.
        assertFalse(((ProgressDialog) field(failing.getSupportFragmentManager().findFragmentByTag("signup"), "progressDialog")).isShowing());
        assertNull(shadowOf(failing).getNextStartedActivity());

        // With the backend stopped the request cannot connect, and the same server error message
        // is expected.
        backend.stop();
        forgetEarlierSnackbars();
        AuthActivity down = signUp("kamal@example.com");
        assertTrue(waitFor(() -> down.getString(R.string.str_err_server_connection).equals(snackbar(down))));
        assertNull(shadowOf(down).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenShowsTheResult() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        AuthActivity auth = auth(new Intent());
        auth.findViewById(R.id.txtForgotPassword).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog is a fragment tagged fragment_auth_forgot, found only after the looper that
        // commits it is idled.
        View dialog = ((FragmentActivity) auth).getSupportFragmentManager().findFragmentByTag("fragment_auth_forgot").getView();

        // Submitting with no email shows an error; with an email, the form hides and the result
        // layout takes its place.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.etEmail)).getError());
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("ann@example.com");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layoutResult).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layoutForm).getVisibility());
    }

    @Test
    public void googleAndFacebookSignInThroughTheirResultsAndStayOnCancel() {
        startMain();
        AuthActivity auth = auth(new Intent());
        auth.findViewById(R.id.btnGoogle).performClick();
        // The Google picker intent is answered directly: a cancel shows the failure snackbar and
        // starts nothing.
        Intent picker = shadowOf(auth).getNextStartedActivity();
        shadowOf(auth).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> "Google Sign in failed.".equals(snackbar(auth))));
        assertNull(shadowOf(auth).getNextStartedActivity());

        auth.findViewById(R.id.btnGoogle).performClick();
        picker = shadowOf(auth).getNextStartedActivity();
        // A successful result carrying an email and display name signs in, registers with the
        // backend and saves google as the provider.
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("email", "gee@example.com").putExtra("displayName", "Gee"));
        assertEquals(MainActivity.class.getName(), started(auth));
        assertEquals(backend.tokenOf("gee@example.com"), MyUtils.getUserToken());
        assertEquals("google", SharedPreferencesHelper.getString("provider", ""));

        // Signed out again so the Facebook flow starts fresh; its cancel also starts nothing, and
        // a result with an email and name signs in.
        FirebaseAuth.getInstance().signOut();
        AuthActivity facebook = auth(new Intent());
        facebook.findViewById(R.id.btnFacebook).performClick();
        Intent login = shadowOf(facebook).getNextStartedActivity();
        shadowOf(facebook).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(facebook).getNextStartedActivity());
        facebook.findViewById(R.id.btnFacebook).performClick();
        login = shadowOf(facebook).getNextStartedActivity();
        shadowOf(facebook).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("email", "fb@example.com").putExtra("name", "Eff"));
        assertEquals(MainActivity.class.getName(), started(facebook));
        assertEquals(backend.tokenOf("fb@example.com"), MyUtils.getUserToken());
    }

    @Test
    public void signInFromACommentBoxReturnsToTheStory() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        // Both extras mark a sign-in opened from a story's comment box: on success the activity
        // finishes instead of starting MainActivity, yet the token is still saved.
        AuthActivity auth = auth(new Intent().putExtra("fromComments", true).putExtra("fromNewsDetail", true));
        type(auth, R.id.etEmail, "ann@example.com");
        type(auth, R.id.etPassword, "secret1");
        auth.findViewById(R.id.btnSignIn).performClick();
        assertTrue(waitFor(auth::isFinishing));
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNotNull(MyUtils.getUserToken());
    }

    @Test
    public void profileShowsTheUserOpensItsListsAndLogsOut() throws Exception {
        startMain();
        signIn("pat@example.com");
        // A local subscription to category 5 that logging out must remove.
        new DBHandler(RuntimeEnvironment.getApplication()).addToSubscribes(new shen.eService.SinhalaNotation.models.SubscribeModel("5", "Sports"));
        startMain();

        FragmentsActivity profile = screen("profile");
        // The profile shows the full name, email and provider that signIn saved.
        assertEquals("Test User", text(profile, R.id.txtUserFullname));
        assertEquals("pat@example.com", text(profile, R.id.txtUserEmail));
        assertEquals("signed via: email", text(profile, R.id.txtSignedBy));
        profile.findViewById(R.id.cardComments).performClick();
        // The comments card opens a FragmentsActivity screen named comments, and the liked-news
        // card opens LikedNewsActivity.
        assertEquals("comments", shadowOf(profile).getNextStartedActivity().getStringExtra("fragment"));
        profile.findViewById(R.id.cardLikedNews).performClick();
        assertEquals(LikedNewsActivity.class.getName(), started(profile));

        // Logging out returns to MainActivity, signs out of Firebase, removes the token, drops the
        // local subscription and turns the drawer footer back to Sign in.
        profile.findViewById(R.id.btnLogOut).performClick();
        assertEquals(MainActivity.class.getName(), started(profile));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(MyUtils.getUserToken());
        assertFalse(new DBHandler(profile).isSubscribed("5"));
        assertTrue(drawerNames(field(startMain(), "drawer")).contains("footer: Sign in"));
    }

    @Test
    public void subscriptionsListToggleAndAskForPushWhenItIsOff() throws Exception {
        // While signed out, the subscriptions screen sends the user to AuthActivity instead.
        assertEquals(AuthActivity.class.getName(), started(screen("subscribes")));

        String token = signIn("sub@example.com");
        // Opens and leaves the screen while the backend withholds its replies, so the late
        // callbacks must crash nothing.
        leaveBeforeTheReplies(FragmentsActivity.class, screenIntent("subscribes"), screen -> {});
        // With push off, the screen asks the user to enable push notifications above a list of
        // three categories.
        OneSignal.setSubscription(false);
        FragmentsActivity screen = screen("subscribes");
        RecyclerView rv = screen.findViewById(R.id.rvSubscribes);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 3));
        assertEquals(screen.getString(R.string.str_enable_push_notifications), text(screen, R.id.txtSubscribeInfo));

        draw(screen.getWindow().getDecorView());
        // The first row is category 4: one tap subscribes it on the backend and locally with a
        // toast naming it, and a second tap removes both.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        String catName = texts(row, R.id.txtCategoryName).get(0);
        row.findViewById(R.id.layoutRow).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.str_subscribed, catName).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.subscribed(token, "4") && new DBHandler(screen).isSubscribed("4"));
        row.findViewById(R.id.layoutRow).performClick();
        assertTrue(waitFor(() -> !new DBHandler(screen).isSubscribed("4")));
        assertFalse(backend.subscribed(token, "4"));
    }

    @Test
    public void theCategoryBellNeedsSignInAndTogglesOnlyForAKnownToken() throws Exception {
        Intent intent = new Intent().putExtra("catId", "5").putExtra("catName", "Sports");
        CategoryActivity signedOut = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        shadowOf(signedOut).clickMenuItem(R.id.action_subscribe);
        assertEquals(AuthActivity.class.getName(), started(signedOut));

        // The backend does not know this token: the bell request runs, but no local subscription
        // is made.
        SharedPreferencesHelper.setString("user_token", "unknown");
        CategoryActivity unknown = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        shadowOf(unknown).clickMenuItem(R.id.action_subscribe);
        // Gives the failed request 500 ms to come back before checking that nothing changed.
        settle(500);
        assertFalse(new DBHandler(unknown).isSubscribed("5"));

        // With a registered token, the bell subscribes category 5 both locally and on the backend.
        String token = signIn("bell@example.com");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_subscribe);
        assertTrue(waitFor(() -> new DBHandler(activity).isSubscribed("5")));
        assertTrue(backend.subscribed(token, "5"));
    }
}
