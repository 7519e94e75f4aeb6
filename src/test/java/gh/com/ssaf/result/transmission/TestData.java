/*
 * Writes reference rows through the app's content provider, so tests read them back through the
 * same provider the app queries. insert builds one row from column and value pairs, and stations
 * lays out the linked tables, each row pointing at its parent.
 */
package gh.com.ssaf.result.transmission;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import gh.com.ssaf.result.transmission.provider.ElectionProvider;

/** Reference rows, put in through the provider as the app's data would be. */
class TestData {
    static Uri uri(String table) {
        return Uri.parse("content://" + ElectionProvider.AUTHORITY + "/" + table);
    }

    /**
     * Arguments alternate column name and value, so an odd count throws
     * ArrayIndexOutOfBoundsException and a non-String name throws ClassCastException. Every value
     * is stored as its String form, so 100 goes in as "100". The provider's URI for the new row is
     * returned.
     */
    static Uri insert(ContentResolver resolver, String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        return resolver.insert(uri(table), values);
    }

    /**
     * District North: stations A010101 and A010102 with two participants; district South: station
     * B020201 with one. Elections 1 and 2 are enabled, 3 is not.
     */
    static void stations(ContentResolver resolver) {
        insert(resolver, "district", "_id", 1, "name", "North");
        insert(resolver, "district", "_id", 2, "name", "South");
        // Each constituency names its district by _id, each electoral area its constituency, and
        // each station its electoral area, so A010101 leads to Market Square, C10 and North.
        insert(resolver, "newconstituency", "_id", 10, "constituencyNo", "C10", "name", "North Central", "district", 1);
        insert(resolver, "newconstituency", "_id", 20, "constituencyNo", "C20", "name", "South Central", "district", 2);
        insert(resolver, "electoralArea", "_id", 100, "code", "EA100", "name", "Market Square", "constituency", 10);
        insert(resolver, "electoralArea", "_id", 200, "code", "EA200", "name", "Harbour", "constituency", 20);
        insert(resolver, "pollingstation1", "pollingStationNo", "A010101", "name", "Town Hall",
                "electoralArea", 100, "seed", "s1", "registered_voters", 450);
        insert(resolver, "pollingstation1", "pollingStationNo", "A010102", "name", "Clinic",
                "electoralArea", 100, "seed", "s2", "registered_voters", 300);
        insert(resolver, "pollingstation1", "pollingStationNo", "B020201", "name", "School",
                "electoralArea", 200, "seed", "s3", "registered_voters", 200);
        // Participants name their electoral area by code, such as EA100, not by _id, and number 1
        // recurs in each area.
        insert(resolver, "daeparticipant", "number", 1, "name", "Ama", "electoralArea", "EA100");
        insert(resolver, "daeparticipant", "number", 2, "name", "Kofi", "electoralArea", "EA100");
        insert(resolver, "daeparticipant", "number", 1, "name", "Yaw", "electoralArea", "EA200");
        // Elections go in as 2, 1, 3, out of id order.
        insert(resolver, "election", "eID", 2, "name", "Parliament", "enabled", 1);
        insert(resolver, "election", "eID", 1, "name", "President", "enabled", 1);
        insert(resolver, "election", "eID", 3, "name", "Referendum", "enabled", 0);
    }
}
