/*
 * Starts a local results server, points Java's HTTP proxy settings at it so the app's plain-HTTP
 * requests reach it, then sets up MainActivity and draws its window into a PNG file.
 */
package gh.com.ssaf.result.transmission;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.ResultsServer;

/**
 * The start command (mvn test -Dtest=Launcher): launches MainActivity as Android would, with the
 * results server stand-in behind the proxy settings, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        ResultsServer server = new ResultsServer(0);
        // These system properties route HttpURLConnection's plain-HTTP requests through the given
        // host and port, so the app's URLs need not change; the port is read back from the server
        // rather than fixed.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // After setup the decor view has been laid out, so its width and height give the bitmap's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
        server.stop();
    }
}
