package shen.eService.SinhalaNotation;

import static org.junit.Assert.*;
import static shen.eService.SinhalaNotation.AppTestSupport.*;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        System.setProperty("api.url", backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static List<String> tabNames(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(String.valueOf(tabs.getTabAt(i).getText()));
        return names;
    }

    @Test
    public void startShowsTitleDrawerAndTabsFromCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> tabNames(activity).size() == 5));

        assertEquals("Sinhala Notation", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Top Stories", "Video", "Popular", "Local", "Sports"), tabNames(activity));
        assertEquals(Arrays.asList("Categories", "  Culture", "  Local", "  Sports", "Bookmarks", "Subscriptions",
                "Settings", "Contact us", "Rate us", "Share app", "footer: Sign in"), drawerNames(field(activity, "drawer")));
    }
}
