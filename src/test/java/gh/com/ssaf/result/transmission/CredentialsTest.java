/*
 * Checks how stored credential records split on "<<" into fields: FTP records read from the
 * provider's property table through an activity, and MySQL records parsed from a single string.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    @Test
    public void storedFtpCredentialsAreReadOncePerRecord() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Only rows under this key are read: three of the four rows inserted here, while the row
        // under "other" is left out.
        TestData.insert(resolver, "property", "key", "TpUrPtUsrPw", "value", "ftp.results.example<<DEF<<agent<<pw<<x");
        TestData.insert(resolver, "property", "key", "TpUrPtUsrPw", "value", "ftp2.results.example<<2121<<u2<<p2");
        TestData.insert(resolver, "property", "key", "TpUrPtUsrPw", "value", "short<<2121");
        TestData.insert(resolver, "property", "key", "other", "value", "a<<b<<c<<d");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the static cache so the call below reads the rows just inserted rather than a
        // list kept from an earlier run.
        FTPCredential.ftpCredentials = null;

        ArrayList<FTPCredential> credentials = FTPCredential.retrieveFTPCredentials(activity);
        assertEquals(3, credentials.size());
        FTPCredential first = credentials.get(0);
        assertEquals("ftp.results.example", first.getURI());
        // The record's DEF port field is expected to become 21.
        assertEquals(21, first.getPort());
        assertEquals("agent", first.getUser());
        // Fields after the fourth are not dropped: the password keeps the rest of the string,
        // separator included.
        assertEquals("pw<<x", first.getPassword());
        assertEquals(2121, credentials.get(1).getPort());
        FTPCredential shortRecord = credentials.get(2);
        // A record with only two fields yields no URI, user or password, yet its port still falls
        // back to 21.
        assertNull(shortRecord.getURI());
        assertNull(shortRecord.getUser());
        assertNull(shortRecord.getPassword());
        assertEquals(21, shortRecord.getPort());
        // A second call returns the cached list itself, not a fresh read.
        assertSame(credentials, FTPCredential.retrieveFTPCredentials(activity));
    }

    @Test
    public void mySqlRecordsNeedFiveFields() {
        MySQLCredential record = new MySQLCredential("db.results.example<<DEF<<results<<agent<<pw");
        assertEquals("db.results.example", record.getURI());
        assertEquals("3306", record.getPort());
        assertEquals("results", record.getSchema());
        assertEquals("agent", record.getUser());
        assertEquals("pw", record.getPassword());
        assertEquals("3307", new MySQLCredential("h<<3307<<s<<u<<p").getPort());
        MySQLCredential shortRecord = new MySQLCredential("h<<DEF<<s<<u");
        assertNull(shortRecord.getURI());
        // Unlike the FTP record, a short MySQL record leaves even the port null, and its port is
        // kept as a string.
        assertNull(shortRecord.getPort());
        assertNull(shortRecord.getSchema());
        assertNull(shortRecord.getUser());
        assertNull(shortRecord.getPassword());
    }
}
