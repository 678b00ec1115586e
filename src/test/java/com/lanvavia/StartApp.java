package com.lanvavia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lanvavia.activities.GuideActivity;
import com.lanvavia.activities.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README: mvn -B -ntp test -Pstart), not a test: with the server stand-in running it launches
 * the launcher activity, signs in as a seeded account by typing into the fields and tapping the button, lands on
 * MainActivity, prints what the screen shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs before each test: Robolectric gives each test a new Application, which needs the xUtils
     * start-up again.
     */
    @Before
    public void server() throws Exception {
        AppHost.start();
    }

    /**
     * Stops the server once, after all tests of this class.
     */
    @AfterClass
    public static void down() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Runs the main looper 2 s ahead, for work the guide posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = AppHost.next(guide, LoginActivity.class);
        // The system properties phone and password choose the account; the defaults name a seeded
        // one.
        AppHost.type(login, R.id.et_login_phone, System.getProperty("phone", "13800000002"));
        AppHost.type(login, R.id.et_login_password, System.getProperty("password", "123456"));
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity finishing is the sign of a successful sign-in.
        AppHost.await("the sign-in", () -> login.isFinishing());
        MainActivity main = AppHost.next(login, MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.gv_vpin);
        // At least one job is enough here; the exact count is not checked.
        AppHost.await("the job grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        View decor = main.getWindow().getDecorView();
        // Measured and laid out by hand at 480x800, the same size as the bitmap below.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // the pictures load on other threads once the views are laid out
        long settle = System.currentTimeMillis() + 1000;
        // A fixed one-second wait, idling the looper meanwhile, since nothing signals that loading
        // has ended.
        AppHost.await("the pictures", () -> System.currentTimeMillis() > settle);
        // A second pass picks up sizes changed by the loaded pictures.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The standin.out property overrides the directory; it must already exist, or
        // FileOutputStream fails.
        File png = new File(System.getProperty("standin.out", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + main.getClass().getSimpleName() + " (signed in as "
                + AppHost.prefs().getString("real_name", "") + ") ==");
        System.out.print(AppHost.screenText(decor));
        System.out.println("== picture: " + png.getAbsolutePath() + " ==");
    }
}
