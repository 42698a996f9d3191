/*
 * Robolectric tests that start the main screen against the test backend and check what it builds
 * from the category list: the toolbar title, the five tabs, the drawer entries, and how cached
 * categories behave when the backend is down or its catsLastUpdate value changes. Each test starts
 * MainActivity, waits for the tabs to appear, then changes the backend or the local database
 * before starting another instance. That way each later instance shows the state left behind by
 * the one before.
 */
package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.models.CategoryModel;
import shen.eService.SinhalaNotation.utils.SharedPreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTitleDrawerAndTabsFromCategories() {
        MainActivity activity = startMain();
        // Tabs arrive asynchronously, so the test polls until all five exist before it reads the
        // title and the drawer.
        assertTrue(waitFor(() -> tabNames(activity).size() == 5));

        assertEquals("Sinhala Notation", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // Culture is not an app tab; the three special tabs are not drawer sub-items.
        assertEquals(Arrays.asList("Top Stories", "Video", "Popular", "Local", "Sports"), tabNames(activity));
        // In the expected names, a two-space indent marks a category sub-item and the "footer: "
        // prefix marks the drawer footer entry.
        assertEquals(Arrays.asList("Categories", "  Culture", "  Local", "  Sports", "Bookmarks", "Subscriptions",
                "Settings", "Contact us", "Rate us", "Share app", "footer: Sign in"), drawerNames(field(activity, "drawer")));
    }

    @Test
    public void cachedTabsShowWhileTheBackendIsDown() {
        // The first start fills the category cache; stopping the backend afterwards makes the next
        // start rely only on what was stored.
        assertTrue(waitFor(() -> tabNames(startMain()).size() == 5));
        backend.stop();

        MainActivity offline = startMain();
        assertEquals(Arrays.asList("Top Stories", "Video", "Popular", "Local", "Sports"), tabNames(offline));
        // With no backend, the cached tabs still appear and the connection error is reported in a
        // snackbar instead of replacing the tabs.
        assertTrue(waitFor(() -> offline.getString(R.string.str_err_server_connection).equals(snackbar(offline))));
    }

    @Test
    public void tabsAreRebuiltOnlyWhenCatsLastUpdateChanges() {
        assertTrue(waitFor(() -> tabNames(startMain()).size() == 5));
        // Mark the cached "Local" so that a rebuild from the backend shows.
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        CategoryModel local = db.getCat("4");
        local.setCategoryName("Local (cached)");
        db.updateCat(local);

        MainActivity same = startMain();
        // With catsLastUpdate unchanged no rebuild should happen, so a fixed wait is used instead
        // of polling; index 3 is Local in the order Top Stories, Video, Popular, Local, Sports.
        settle(500);
        assertEquals("Local (cached)", tabNames(same).get(3));

        // A new timestamp makes the next start rebuild the tabs from the backend and store that
        // value in preferences.
        backend.setCatsLastUpdate("1800000000");
        MainActivity changed = startMain();
        assertTrue(waitFor(() -> tabNames(changed).get(3).equals("Local")));
        assertEquals("1800000000", SharedPreferencesHelper.getString("catsLastUpdate", ""));

        // Fewer plain categories arrive while the cached ones are expanded: each row opens its own.
        backend.removeCategory("6");
        backend.setCatsLastUpdate("1800000001");
        MainActivity fewer;
        // Holding the backend's monitor keeps its replies waiting, so position 1 is expanded on
        // the cached sub-items before the shorter list arrives.
        synchronized (backend) {
            fewer = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((Drawer) field(fewer, "drawer")).getExpandableExtension().expand(1);
        }
        assertTrue(waitFor(() -> SharedPreferencesHelper.getString("catsLastUpdate", "").equals("1800000001")));
        Drawer drawer = field(fewer, "drawer");
        // Only category sub-items carry a tag; clicking each must start an activity whose catName
        // matches that row's own name.
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if (item.getTag() == null) continue;
            drawer.getOnDrawerItemClickListener().onItemClick(null, 0, item);
            assertEquals(((Nameable) item).getName().getText(), shadowOf(fewer).getNextStartedActivity().getStringExtra("catName"));
        }

        // Without plain categories the drawer keeps none of the cached sub-items.
        backend.removeCategory("4");
        backend.removeCategory("5");
        backend.setCatsLastUpdate("1800000002");
        MainActivity none = startMain();
        // With categories 4, 5 and 6 removed, only the three special tabs remain and no indented
        // drawer name may survive.
        assertTrue(waitFor(() -> tabNames(none).size() == 3));
        assertFalse(drawerNames(field(none, "drawer")).stream().anyMatch(name -> name.startsWith("  ")));
    }

    @Test
    public void aUserSignedInBeforeTheFirstStartIsSignedOutThere() {
        // A user created before the first start must be signed out by that start, which leaves the
        // drawer footer on Sign in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        MainActivity activity = startMain();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(drawerNames(field(activity, "drawer")).contains("footer: Sign in"));
    }
}
