package shen.eService.SinhalaNotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import shen.eService.SinhalaNotation.activities.FragmentsActivity;
import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.activities.NewsDetailActivity;
import shen.eService.SinhalaNotation.adapters.TabPagerAdapter;
import shen.eService.SinhalaNotation.backend.StubBackend;
import shen.eService.SinhalaNotation.models.NewsModel;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

/**
 * Shared by the tests and the start: each test runs against its own stand-in backend; helpers wait
 * for network callbacks and read what a screen shows.
 */
public class AppTestSupport {

    protected StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.start();
        // Set in @Before so it is in place before any activity in the test is built.
        System.setProperty("api.url", backend.baseUrl());
    }

    /**
     * Material keeps its snackbar queue in a static SnackbarManager; a snackbar an earlier test left
     * showing (its timeout dropped with that test's looper) would hold back every later one. A test
     * calls it again before each further snackbar: the queue holds a waiting snackbar only weakly, so
     * a garbage collection can drop it before it shows.
     */
    @Before
    public void forgetEarlierSnackbars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        // With the static instance cleared, the next snackbar gets a new manager with an empty
        // queue.
        manager.set(null, null);
    }

    @After
    public void stopBackend() {
        // @After runs even when the test fails, so every test starts with a new backend.
        backend.stop();
    }

    /** Launches the app's launcher activity and waits until the category tabs are built. */
    public static MainActivity startMain() {
        return startMainController().get();
    }

    /** As startMain, keeping the controller that pauses and resumes the activity. */
    public static ActivityController<MainActivity> startMainController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tabs appear only after a network reply. The wait gives up after 5 s without failing,
        // which leaves the failure to a later assertion.
        waitFor(() -> tabNames(controller.get()).size() > 0);
        // Drawn once so the drawer and the tab pages are laid out.
        draw(controller.get().getWindow().getDecorView());
        return controller;
    }

    public static List<String> tabNames(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }

    /** The view of the fragment on tab i. */
    public static View tab(MainActivity activity, int i) {
        // The fragment already added for tab i. Its view is null if that page was never created.
        return ((TabPagerAdapter) field(activity, "tabAdapter")).getItem(i).getView();
    }

    /**
     * Opens a screen, does there what a user does and leaves it while the backend holds its
     * replies: the replies and cancels that come after must crash nothing.
     */
    public <T extends Activity> void leaveBeforeTheReplies(Class<T> type, Intent intent, Consumer<T> act) {
        // Holding the backend's lock is what keeps its replies waiting until the activity is
        // destroyed.
        synchronized (backend) {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            act.accept(controller.get());
            controller.pause().stop().destroy();
        }
        // Lets the held replies and cancels reach the destroyed activity.
        settle(500);
    }

    /** The intent that opens a FragmentsActivity screen ("comments", "contact", ...). */
    public static Intent screenIntent(String fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class).putExtra("fragment", fragment);
    }

    /** Opens the story screen for a news id as a list row does, and waits for the story. */
    public static NewsDetailActivity openStory(String newsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("newsId", newsId).putExtra("newsTitle", "").putExtra("newsDate", "0")
                .putExtra("newsCatName", "").putExtra("newsComments", "0");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The description is filled from the story reply. The wait ends after 5 s either way.
        waitFor(() -> text(activity, R.id.txtNewsDescription).length() > 0);
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Signs in with a new email account and registers it with the backend as AuthActivity does. */
    public static String signIn(String email) throws IOException {
        // Creating the Firebase user also signs it in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("fullname", "Test User");
        fields.put("provider", "email");
        // A synchronous call. A failed reply has a null body and throws here.
        String token = App.API().postRegister(fields).execute().body().getUserToken();
        SharedPreferencesHelper.setString("provider", "email");
        SharedPreferencesHelper.setString("fullname", "Test User");
        SharedPreferencesHelper.setString("user_token", token);
        return token;
    }

    /** The text of the snackbar on screen (it may still be sliding in), or null. */
    public static String snackbar(Activity activity) {
        TextView shown = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return shown == null ? null : shown.getText().toString();
    }

    /** Runs the main looper until cond holds (Retrofit posts its callbacks there), at most 5 s. */
    public static boolean waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 5000;
        // Wall-clock time, not the looper's clock, because replies come from other threads and are
        // posted to the main looper.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try {
                // Gives the network threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Lets the pending callbacks of ms milliseconds of network traffic run. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition stays false until ms have passed, so the looper keeps running. waitFor
        // caps this at 5 s.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The texts of every shown TextView with the given id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Views that are not visible are skipped together with everything under them.
        if (v.getVisibility() != View.VISIBLE) return;
        // An id of 0 collects every TextView.
        if (v instanceof TextView && (id == 0 || v.getId() == id)) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    public static void assertDistinctAndNewestFirst(List<NewsModel> news) {
        // No news id may appear twice: the set of ids must be as large as the list.
        assertEquals(news.size(), new HashSet<>(news.stream().map(NewsModel::getNewsId).toList()).size());
        for (int i = 1; i < news.size(); i++) {
            // Dates are Unix seconds held as strings. Equal dates may come in either order.
            assertTrue(Long.parseLong(news.get(i - 1).getNewsDate()) >= Long.parseLong(news.get(i).getNewsDate()));
        }
    }

    /** Lays out and draws the view once (lists bind their rows, the drawer slides). */
    public static Bitmap draw(View v) {
        // Every screen is drawn in the same fixed 320 by 470 pixel window.
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 470);
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The drawer's item names, sub-items indented, then the sticky footer. */
    public static List<String> drawerNames(Drawer drawer) {
        List<String> out = new ArrayList<>();
        for (IDrawerItem item : drawer.getDrawerItems()) {
            // Every item and sub-item must be Nameable, or the cast throws ClassCastException.
            out.add(String.valueOf(((Nameable) item).getName().getText()));
            if (item.getSubItems() != null) {
                // Sub-items are indented by two spaces.
                for (Object sub : item.getSubItems()) out.add("  " + ((Nameable) sub).getName().getText());
            }
        }
        if (drawer.getStickyFooter() != null) {
            // Footer names are the footer's shown texts, each prefixed "footer: ".
            for (String name : texts(drawer.getStickyFooter(), 0)) out.add("footer: " + name);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // Only the object's own class is searched. A field declared in a superclass is not
            // found and throws.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
