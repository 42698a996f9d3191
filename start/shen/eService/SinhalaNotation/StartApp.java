/*
 * Starts the stub backend on a free local port and publishes its base URL as the api.url system
 * property before MainActivity is built. It then reads the settled screen and saves a screenshot.
 * The backend is stopped in the finally block, so a failing step still shuts the server down.
 */
package shen.eService.SinhalaNotation;

import static shen.eService.SinhalaNotation.AppTestSupport.*;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import shen.eService.SinhalaNotation.activities.MainActivity;
import shen.eService.SinhalaNotation.adapters.TabPagerAdapter;
import shen.eService.SinhalaNotation.backend.StubBackend;

/**
 * The start: the stand-in backend on 127.0.0.1, MainActivity launched under Robolectric against
 * it, and what its screen shows printed, with a screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start();
        System.setProperty("api.url", backend.baseUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            settle(2000);
            draw(root);
            settle(1000);

            System.out.println("== Title: " + texts(root, R.id.toolbar_title));
            System.out.println("== Tabs: " + tabNames(activity));
            System.out.println("== Drawer:");
            // The field names are plain strings, so the compiler will not catch a rename of drawer
            // or tabAdapter in MainActivity.
            for (String name : drawerNames(field(activity, "drawer"))) System.out.println("   " + name);
            System.out.println("== First tab rows:");
            for (String title : texts(((TabPagerAdapter) field(activity, "tabAdapter")).getItem(0).getView(), R.id.txtNewsTitle)) System.out.println("   " + title);

            Bitmap shot = draw(root);
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target folder does not exist. Try-with-resources closes the file even if compress
            // fails.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Screenshot: target/start.png");
        } finally {
            backend.stop();
        }
    }
}
