package cn.belvazo.yingke;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as a device would and follows every screen the
 * app opens by itself, printing each; then opens it once more as a user reopening it and saves a
 * picture of the main screen to target/main-screen.png. Not part of the test run; the README's
 * start command runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The user allows what the splash screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.out.println("backend stand-in at " + backend.url());
        run();
        Activity main = run();
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", "main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen saved to " + file.getPath());
    }

    /**
     * Launches the app and follows the screens it opens until one waits for the user; the splash
     * screen measures its wait in real time, so each simulated second also takes some real time.
     */
    private Activity run() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = show(launch);
        for (int idle = 0; idle < 30; idle++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(150);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shown = show(next);
                idle = 0;
            }
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println(screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
