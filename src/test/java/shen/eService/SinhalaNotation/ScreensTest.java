/*
 * Robolectric tests for the secondary screens reached from the main toolbar and drawer: search,
 * settings with the push switch, about with its links and licences dialog, the contact form, and
 * the rate, share and back-button handling. Drawer entries are triggered by calling the drawer's
 * click listener with a bare item carrying only an identifier. The launched helper builds
 * whichever activity the last click started, so each test checks the Intent before driving the new
 * screen.
 */
package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

import shen.eService.SinhalaNotation.activities.FragmentsActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.activities.SearchActivity;
import shen.eService.SinhalaNotation.activities.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /**
     * Fails unless the last started activity has the given class, then builds that activity from
     * the same Intent and draws it so its views are laid out.
     */
    private static <T extends Activity> T launched(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        draw(activity.getWindow().getDecorView());
        return activity;
    }

    /** DrawerLayout moves only while it is drawn. */
    private static void slide(MainActivity main) {
        // Advancing the clock by one second lets the drawer animation run, the draw applies it,
        // and the last idle runs anything the draw posted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        draw(main.getWindow().getDecorView());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Intent drawerItem(MainActivity main, long identifier) {
        Drawer drawer = field(main, "drawer");
        // The listener chooses its action from the identifier, so a new PrimaryDrawerItem with
        // only that identifier is enough to trigger it.
        drawer.getOnDrawerItemClickListener().onItemClick(null, 0, new PrimaryDrawerItem().withIdentifier(identifier));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchRefusesAnEmptyQueryListsMatchesAndOpensOne() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = launched(main, SearchActivity.class);
        EditText query = search.findViewById(R.id.etSearch);
        RecyclerView rv = search.findViewById(R.id.rvNews);

        // An empty query sets an error on the field and loads no rows.
        search.findViewById(R.id.btnSearch).performClick();
        assertNotNull(query.getError());
        settle(300);
        assertEquals(0, rv.getAdapter().getItemCount());

        // An upper-case query still matches titles containing festival in any case; two stories
        // match.
        query.setText("FESTIVAL");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        draw(search.getWindow().getDecorView());
        for (String title : texts(rv, R.id.txtNewsTitle)) assertTrue(title.toLowerCase().contains("festival"));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // A query with no matches leaves the adapter empty and hides the list.
        query.setText("no such words");
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 0));
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void settingsSwitchSetsThePushSubscriptionAndKeepsIt() {
        MainActivity main = startMain();
        // Identifier 4 opens settings.
        Intent settings = drawerItem(main, 4);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        SwitchCompat push = activity.findViewById(R.id.switchPush);
        // The switch starts checked; one click turns the OneSignal subscription off, and a new
        // settings screen must read back the unchecked state.
        assertTrue(push.isChecked());

        push.performClick();
        assertFalse(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchPush)).isChecked());
    }

    @Test
    public void aboutOpensItsLinksAndTheLicences() throws Exception {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        FragmentsActivity about = launched(main, FragmentsActivity.class);

        // Each link starts an activity whose data is the matching link string from resources.
        about.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(about.getString(R.string.privacy_policy_link), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.txtWriteUs).performClick();
        assertEquals(about.getString(R.string.email_link), shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.txtOpenSource).performClick();
        // Idling the main looper lets the licences dialog fragment be added before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog sits in the child fragment manager of the fragment tagged about.
        DialogFragment dialog = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("about")
                .getChildFragmentManager().findFragmentByTag("LicensesDialog");
        WebView web = webView(dialog.getDialog().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/licenses.html", url);
        // The asset is read directly to confirm that the loaded page lists Retrofit among the
        // licences.
        try (InputStream in = about.getAssets().open("licenses.html")) {
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Retrofit"));
        }
    }

    @Test
    public void contactChecksItsFormAndShowsTheBackendsAnswer() {
        MainActivity main = startMain();
        // Recreated, as on a rotation, the screen holds just the form the manager restored.
        FragmentsActivity contact = Robolectric.buildActivity(FragmentsActivity.class, drawerItem(main, 6)).setup().recreate().get();
        assertEquals(1, contact.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.container).count());
        EditText name = contact.findViewById(R.id.etUserName);
        EditText email = contact.findViewById(R.id.etEmail);
        EditText message = contact.findViewById(R.id.etMessage);
        View stateful = contact.findViewById(R.id.stateful);

        // With the name empty, a malformed email and a short message, all three fields show an
        // error.
        email.setText("not-an-email");
        message.setText("short");
        contact.findViewById(R.id.btnSent).performClick();
        assertNotNull(name.getError());
        assertNotNull(email.getError());
        assertNotNull(message.getError());

        // A blank name passes the form's own check but the backend rejects it, and the backend's
        // answer appears in the stateful view.
        name.setText("   ");
        email.setText("reader@example.com");
        message.setText("The Tuesday water cut story needs a correction.");
        contact.findViewById(R.id.btnSent).performClick();
        assertTrue(waitFor(() -> texts(stateful, 0).contains("Field 'username' is required")));

        name.setText("Reader");
        contact.findViewById(R.id.btnSent).performClick();
        assertTrue(waitFor(() -> texts(stateful, 0).contains("Thank you, your message has been sent")));
        // A successful send clears the message field.
        assertEquals("", message.getText().toString());

        // Leaving before the answer arrives crashes nothing.
        leaveBeforeTheReplies(FragmentsActivity.class, screenIntent("contact"), left -> {
            ((EditText) left.findViewById(R.id.etUserName)).setText("Reader");
            ((EditText) left.findViewById(R.id.etEmail)).setText("reader@example.com");
            ((EditText) left.findViewById(R.id.etMessage)).setText("The Tuesday water cut story needs a correction.");
            left.findViewById(R.id.btnSent).performClick();
        });

        // With the backend stopped, a send reports the connection error in a snackbar.
        backend.stop();
        name.setText("Reader");
        email.setText("reader@example.com");
        message.setText("One more message for the desk.");
        contact.findViewById(R.id.btnSent).performClick();
        assertTrue(waitFor(() -> contact.getString(R.string.str_err_server_connection).equals(snackbar(contact))));
    }

    @Test
    public void rateAndShareStartTheirIntentsAndBackWalksTabsDrawerThenLeaves() {
        MainActivity main = startMain();
        // Identifiers 7 and 8 start the rate and share intents: rate views the details page for
        // this package, and share sends text.
        Intent rate = drawerItem(main, 7);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=" + main.getPackageName()));
        Intent share = drawerItem(main, 8);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));

        ViewPager pager = main.findViewById(R.id.viewpager);
        // Back on any tab but the first returns to tab 0 without finishing the activity.
        pager.setCurrentItem(3);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        Drawer drawer = field(main, "drawer");
        // With the drawer open, back closes the drawer first; only the third back press finishes
        // the activity.
        drawer.openDrawer();
        slide(main);
        assertTrue(drawer.isDrawerOpen());
        main.onBackPressed();
        slide(main);
        assertFalse(drawer.isDrawerOpen());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
