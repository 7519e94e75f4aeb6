/*
 * Checks small helpers: where the upload directory lies and that it is created, the device id with
 * its fallback, and ScrollingTable's matching of column widths between its header and body tables.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gh.com.ssaf.tools.ScrollingTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theUploadDirectoryIsMadeUnderPictures() {
        // getUploadDirectory is expected to create the folder, not only name it.
        File dir = Constants.getUploadDirectory();
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "upload_pink_sheet").getAbsoluteFile(), dir);
        assertTrue(dir.isDirectory());
    }

    /**
     * Constants caches the id in a private static field, so it is cleared by reflection before
     * each read; otherwise the second assertion would see the first id.
     */
    private String freshId() throws Exception {
        Field cached = Constants.class.getDeclaredField("android_id");
        cached.setAccessible(true);
        cached.set(null, null);
        return Constants.getID(app);
    }

    @Test
    public void theIdIsTheDeviceIdElseTheAndroidId() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        // When the telephony service has a device id, that id wins over ANDROID_ID.
        assertEquals("356938035643809", freshId());
        shadowOf(telephony).setDeviceId(null);
        // With no device id, ANDROID_ID is used instead.
        assertEquals("a1b2c3d4", freshId());
    }

    /**
     * Builds a table of one row with one text cell per width given, so cell i starts at widths[i].
     */
    private TableLayout table(int... widths) {
        TableLayout table = new TableLayout(app);
        TableRow row = new TableRow(app);
        for (int width : widths) {
            TextView cell = new TextView(app);
            cell.setWidth(width);
            row.addView(cell);
        }
        table.addView(row);
        return table;
    }

    /**
     * Reads the laid-out width of one cell in the single row.
     */
    private static int width(TableLayout table, int column) {
        return ((TableRow) table.getChildAt(0)).getChildAt(column).getWidth();
    }

    @Test
    public void theNarrowerColumnTakesTheWiderWidth() {
        ScrollingTable scrolling = new ScrollingTable(app);
        scrolling.setOrientation(LinearLayout.VERTICAL);
        // Header columns start at 100 and 30, body columns at 40 and 80; each column is expected
        // to end at the wider of its two cells, max(100, 40) = 100 and max(30, 80) = 80, in both
        // tables.
        scrolling.setHeader(table(100, 30)).setBody(table(40, 80));
        scrolling.addView(scrolling.getHeader());
        scrolling.addView(scrolling.getBody());
        // the widths set in the first layout take effect in the next one
        for (int pass = 0; pass < 2; pass++) {
            scrolling.requestLayout();
            scrolling.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            scrolling.layout(0, 0, 400, 400);
        }
        assertEquals(100, width(scrolling.getBody(), 0));
        assertEquals(80, width(scrolling.getHeader(), 1));
        assertEquals(100, width(scrolling.getHeader(), 0));
        assertEquals(80, width(scrolling.getBody(), 1));
    }
}
