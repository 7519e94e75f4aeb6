/*
 * Exercises the election content provider through a ContentResolver: inserts, queries, updates and
 * deletes on table URIs and on item URIs ending in a row id, MIME types, the call methods that
 * create and fill the results table, change notification, and when the database file is created.
 */
package gh.com.ssaf.result.transmission;

import static gh.com.ssaf.result.transmission.TestData.insert;
import static gh.com.ssaf.result.transmission.TestData.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import gh.com.ssaf.result.transmission.provider.ElectionProvider;
import gh.com.ssaf.result.transmission.provider.data.ElectionDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Counts the rows a query returns; a null projection asks for all columns, and the cursor is
     * closed so it does not leak between queries.
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * Reads the name column of the first row; the URI must match a row, else moveToFirst fails and
     * getString throws.
     */
    private String name(Uri uri) {
        Cursor cursor = resolver.query(uri, new String[] {"name"}, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        return name;
    }

    @Test
    public void insertQueryUpdateAndDelete() {
        Uri north = insert(resolver, "district", "name", "North");
        // The first district gets id 1, and insert returns the table URI with that id appended.
        assertEquals(uri("district") + "/1", north.toString());
        insert(resolver, "district", "name", "South");
        insert(resolver, "district", "name", "East");
        assertEquals(3, count(uri("district"), null));
        assertEquals("North", name(north));

        ContentValues values = new ContentValues();
        values.put("name", "Northern");
        assertEquals(1, resolver.update(north, values, null, null));
        assertEquals("Northern", name(north));
        values.put("name", "Southern");
        // On the table URI the selection picks the rows; South is the only match, so the count is
        // 1.
        assertEquals(1, resolver.update(uri("district"), values, "name=?", new String[] {"South"}));

        assertEquals(1, resolver.delete(north, null, null));
        assertEquals(1, resolver.delete(uri("district"), "name=?", new String[] {"Southern"}));
        assertEquals(1, count(uri("district"), null));
        // writes go on after the deletes
        assertEquals(uri("district") + "/4", insert(resolver, "district", "name", "West").toString());
    }

    @Test
    public void anIdInTheUriOverridesTheSelection() {
        Uri north = insert(resolver, "district", "name", "North");
        insert(resolver, "district", "name", "South");
        // The selection names South, yet the item URI for North still matches one row, so the id
        // replaces the selection rather than being combined with it; combined, nothing would
        // match.
        assertEquals(1, count(north, "name=?", "South"));
        // The delete removes North, the row the id names, and leaves South in place.
        assertEquals(1, resolver.delete(north, "name=?", new String[] {"South"}));
        assertEquals(0, count(uri("district"), "name=?", "North"));
        assertEquals(1, count(uri("district"), "name=?", "South"));
    }

    @Test
    public void aRowBreakingAConstraintGivesNoUri() {
        insert(resolver, "district", "name", "North");
        // A second North is refused: insert gives null instead of throwing.
        assertNull(insert(resolver, "district", "name", "North"));
        assertNull(insert(resolver, "election", "eID", 1));
        assertEquals(1, count(uri("district"), null));
    }

    @Test
    public void getTypeNamesTheTable() {
        // A table URI gives a dir type and a URI ending in an id an item type, both ending with
        // the table name.
        assertEquals("vnd.android.cursor.dir/vnd." + ElectionProvider.AUTHORITY + ".result",
                resolver.getType(uri("result")));
        assertEquals("vnd.android.cursor.item/vnd." + ElectionProvider.AUTHORITY + ".result",
                resolver.getType(uri("result/42")));
    }

    @Test
    public void callCreatesAndInitialisesTheResultsTable() {
        TestData.stations(resolver);
        // Creating the table reports the table and its index separately in the returned Bundle.
        Bundle created = resolver.call(uri(""), ElectionProvider.CREATERESULTSTABLE, null, new Bundle());
        assertTrue(created.getBoolean("table"));
        assertTrue(created.getBoolean("index"));

        Bundle args = new Bundle();
        args.putStringArrayList(ElectionProvider.INS_DISTRICT, new ArrayList<>(Arrays.asList("North")));
        // INS_DISTRICT lists the districts whose stations get result rows; the status comes back
        // under ins_value.
        Bundle done = resolver.call(uri(""), ElectionProvider.INITRESULTSTABLE, null, args);
        assertTrue(done.getBoolean("ins_value"));
        // 2 stations x 3 elections x 2 participants
        assertEquals(12, count(ElectionProvider.RESULT_URI, null));

        args = new Bundle();
        args.putStringArrayList(ElectionProvider.DEL_DISTRICT, new ArrayList<>(Arrays.asList("North")));
        args.putStringArrayList(ElectionProvider.INS_DISTRICT, new ArrayList<>(Arrays.asList("North", "South")));
        // North is deleted, then North and South are inserted in one call: North's 12 rows are
        // rebuilt, South adds 15 − 12 = 3, and all 3 belong to B020201.
        done = resolver.call(uri(""), ElectionProvider.INITRESULTSTABLE, null, args);
        assertTrue(done.getBoolean("del_value"));
        assertTrue(done.getBoolean("ins_value"));
        assertEquals(15, count(ElectionProvider.RESULT_URI, null));
        assertEquals(3, count(ElectionProvider.RESULT_URI, "pollingstation=?", "B020201"));
    }

    @Test
    public void anEmptyOrAbsentDistrictListLeavesTheStatusOut() {
        TestData.stations(resolver);
        Bundle args = new Bundle();
        args.putStringArrayList(ElectionProvider.INS_DISTRICT, new ArrayList<String>());
        // An empty list still reports the table, but adds neither status key and no rows.
        Bundle done = resolver.call(uri(""), ElectionProvider.INITRESULTSTABLE, null, args);
        assertTrue(done.getBoolean("table"));
        assertFalse(done.containsKey("ins_value"));
        assertFalse(done.containsKey("del_value"));
        assertEquals(0, count(ElectionProvider.RESULT_URI, null));
        // A call with this method name gives null.
        assertNull(resolver.call(uri(""), "dropResultsTable", null, new Bundle()));
    }

    @Test
    public void anUpdateOfResultNotifiesTheResultUri() {
        resolver.call(uri(""), ElectionProvider.CREATERESULTSTABLE, null, new Bundle());
        insert(resolver, "result", "pollingstation", "A010101", "election", 1, "candidate", 1);
        ContentValues votes = new ContentValues();
        votes.put("votes_attained", 120);
        // The update is made by selection on the table URI, and the latest notification is
        // expected on that same URI.
        assertEquals(1, resolver.update(ElectionProvider.RESULT_URI, votes, "candidate=?", new String[] {"1"}));
        assertEquals(ElectionProvider.RESULT_URI, shadowOf(resolver).getNotifiedUris()
                .get(shadowOf(resolver).getNotifiedUris().size() - 1).uri);
    }

    @Test
    public void firstUseUnpacksTheAssetAndALaterStartKeepsIt() {
        File db = context.getDatabasePath("ECData");
        // The database file does not exist until the provider is first used.
        assertFalse(db.exists());
        insert(resolver, "district", "name", "North");
        assertTrue(db.exists());

        // Opening the database again over the existing file keeps the inserted row, so the file is
        // not replaced on a later start.
        new ElectionDB(context);
        assertEquals(1, count(uri("district"), null));
    }
}
