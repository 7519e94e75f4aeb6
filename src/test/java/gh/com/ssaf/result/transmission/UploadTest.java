/*
 * Runs UploadService against a JDK HttpServer on a free local port and checks what reached the
 * server and what the service broadcast. The handler keeps the request body and the Content-Length
 * header, and answers 200 for /upload and 500 for any other path. setUp writes a 10000-byte temp
 * file to send. upload starts the service for one path and waits for the status broadcast that
 * each test inspects.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gh.com.ssaf.result.transmission.service.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private HttpServer server;
    private byte[] received;
    private String contentLength;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestBody().readAllBytes();
            contentLength = exchange.getRequestHeaders().getFirst("Content-Length");
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/upload") ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        file = File.createTempFile("pink_sheet", ".jpg");
        byte[] bytes = new byte[10000];
        // i * 7 is truncated to a byte, so the content repeats every 256 bytes and is not all
        // zero.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(file.toPath(), bytes);
    }

    @After
    public void tearDown() {
        server.stop(0);
        file.delete();
    }

    /**
     * Builds the start intent from the server URL plus path and the file path, then drives the
     * service through create and one startCommand. It polls up to 100 times at 50 ms, idling the
     * main looper, until a broadcast appears, and the first broadcast must carry the status
     * action.
     */
    private Intent upload(String path) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, UploadService.class)
                .putExtra(UploadService.EXTRA_URL, "http://127.0.0.1:" + server.getAddress().getPort() + path)
                .putExtra(UploadService.EXTRA_FILE, file.getPath());
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (int i = 0; i < 100 && broadcasts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("android.support.v4.uploadservice.broadcast.status", broadcasts.get(0).getAction());
        return broadcasts.get(0);
    }

    @Test
    public void theFileIsSentAsTheBody() throws Exception {
        Intent outcome = upload("/upload");
        assertArrayEquals(Files.readAllBytes(file.toPath()), received);
        // A Content-Length equal to the file size, 10000, shows the body went with a fixed length.
        assertEquals(String.valueOf(file.length()), contentLength);
        assertEquals(200, outcome.getIntExtra(UploadService.EXTRA_RESPONSE_CODE, 0));
        assertEquals(file.getAbsolutePath(), outcome.getStringArrayListExtra(UploadService.EXTRA_UPLOADED_FILES).get(0));
    }

    @Test
    public void anErrorAnswerRecordsNoPath() throws Exception {
        Intent outcome = upload("/missing");
        assertEquals(500, outcome.getIntExtra(UploadService.EXTRA_RESPONSE_CODE, 0));
        // A 500 still yields a status broadcast, carrying the response code and an empty
        // uploaded-files list.
        assertTrue(outcome.getStringArrayListExtra(UploadService.EXTRA_UPLOADED_FILES).isEmpty());
    }
}
