// The start: Robolectric stands in for the Android device. It starts the feed server stand-in,
// launches the launcher screen, grants its storage request as a user would, lets the splash run
// out into the home screen and writes a PNG of each screen shown into target/screens/.
// Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.HomeActivity;
import com.cyrirel.photosuit.montage.R;
import com.cyrirel.photosuit.montage.SpleshActivity;
import com.cyrirel.photosuit.montage.util.Constant;

import feedserver.FeedServer;
import mediastore.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServer.start(FeedServer.DATA, URI.create(Constant.SERVER_NAME).getPort());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        SpleshActivity splash = Robolectric.buildActivity(SpleshActivity.class).setup().get();
        run(Duration.ofSeconds(1));
        screenshot(splash, "1-splash.png");

        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(Constant.ALL_PERMISSION, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            run(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not open the home screen");
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView apps = home.findViewById(R.id.recyclerAds);
        for (int i = 0; i < 40 && apps.getAdapter() == null; i++) {
            run(Duration.ofMillis(250));
        }
        // Lets Picasso bring the app icons in.
        for (int i = 0; i < 8; i++) {
            screenshot(home, "2-home.png");
            run(Duration.ofMillis(250));
        }
        screenshot(home, "2-home.png");
        System.out.println("screens written to target/screens/");
    }

    private static void run(Duration time) throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
