/*
 * Runs the app once under Robolectric for a person to look at, asserting nothing. It points the
 * app at a local BooruServer or at the address in the mbooru.server property, waits for posts and
 * images, saves the decor view as a PNG and prints the title, current site, drawer items and post
 * count.
 */
package com.evdator.mbooru;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.ui.NavigationFragment;
import com.evdator.mbooru.ui.PostsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import booru.BooruServer;

import com.evdator.mbooru.ui.NavigationItem;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"), not a test: the app in its host, Robolectric, on the
 * stand-in server, or on the one that -Dmbooru.server names. It prints the title and the drawer's
 * items and saves the screen as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String address = System.getProperty("mbooru.server");
        // A local server is started only when no address is given; null marks that there is none
        // to stop.
        BooruServer server = address == null ? Booru.start() : null;
        try {
            // A user who has set up the stand-in as the only site and seen this version's changelog.
            Booru.removeSites();
            // An empty path makes the site the local server's root.
            Booru.useSite("Stand-in", address == null ? Booru.url(server, "") : address, 0,
                    "stand-in-moebooru--your-password--");
            // Storing the current version code keeps the changelog dialog, which a first start
            // shows, from covering the screenshot.
            PrefUtils.setVersion(RuntimeEnvironment.getApplication(), Utils.getVersionCode(RuntimeEnvironment.getApplication()));

            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final NavigationFragment navigation = MainActivity.getNavigationFragment(activity);
            Booru.idleUntil(() -> navigation.getCurrentFragment() instanceof PostsFragment
                    && PostsFragment.getAdapter((PostsFragment) navigation.getCurrentFragment()).getCount() > 0);
            // The thumbnails and the background come after the posts.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }

            // The screenshot is taken before printing, so its path is reported only once the file
            // exists.
            save(activity, "target/main.png");
            System.out.println("Title: " + activity.getActionBar().getTitle());
            System.out.println("Site: " + MyApplication.getInstance().getSite().getSite_url());
            ListView drawer = (ListView) activity.findViewById(R.id.list_navigation);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < drawer.getCount(); i++)
                items.append(i == 0 ? "" : ", ").append(((NavigationItem) drawer.getItemAtPosition(i)).title);
            System.out.println("Drawer: " + items);
            System.out.println("Posts: " + PostsFragment.getAdapter((PostsFragment) navigation.getCurrentFragment()).getCount());
            System.out.println("Screenshot: target/main.png");
        } finally {
            if (server != null)
                server.stop();
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(path);
        // PNG is lossless, so the quality of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
