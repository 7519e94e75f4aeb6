/*
 * Serves the bundled election SQLite database through Android's content-provider interface, with
 * the first path segment of a URI naming the table and an all-digit last segment selecting one row
 * by _id. Query, insert, update and delete all get their handle from the ElectionDB created in
 * onCreate, so onCreate must run before any of them. Successful inserts notify observers of the
 * new row's URI, and updates to the result table notify RESULT_URI. Through call, clients can
 * create the result table and its unique index, then remove and rebuild result rows for lists of
 * district names passed in a Bundle.
 */
package gh.com.ssaf.result.transmission.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import gh.com.ssaf.result.transmission.MainActivity;
import gh.com.ssaf.result.transmission.provider.data.ElectionDB;

import java.util.ArrayList;

public class ElectionProvider extends ContentProvider {

    /** AUTHORITY represents the name of the content provider. */
    public static final String AUTHORITY = "gh.com.ssaf.result.transmission.provider";
    /**
     * getType appends the table name to one of these prefixes, for example CURSOR_DIR_BASE_TYPE +
     * "/vnd.gh.com.ssaf.result.transmission.provider.result".
     */
    static final public String MULTIPLE_RECORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd." + AUTHORITY + ".";
    static final public String SINGLE_RECORD_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd." + AUTHORITY + ".";

    // content URIs like  **content://AUTHORITY/table**
    static public final int URI_ELECTION = 1; // Election
    static public final int URI_SMS = 2; // SMS
    static public final int URI_RESULT = 3; // Election Results
    static public final int URI_POLLINGSTATION = 4; // Polling stations
    static public final int URI_PARTICIPANT = 5; // Participants

    /** URI of the result table. */
    public static final Uri RESULT_URI;

    /**
     * Bundle keys under which call's args carry string lists of district names whose result rows
     * are deleted or inserted.
     */
    public static final String DEL_DISTRICT = "deletedDistricts";
    public static final String INS_DISTRICT = "insertedDistricts";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "election", URI_ELECTION);
        sUriMatcher.addURI(AUTHORITY, "sms", URI_SMS);
        sUriMatcher.addURI(AUTHORITY, "result", URI_RESULT);
        sUriMatcher.addURI(AUTHORITY, "pollingStation1", URI_POLLINGSTATION);
        sUriMatcher.addURI(AUTHORITY, "daeparticipant", URI_PARTICIPANT);
        // Observers of this URI are notified after any update that changes rows in the result
        // table.
        RESULT_URI = Uri.parse("content://" + AUTHORITY + "/result");
    }

    private ElectionDB database = null;

    /**
     * One row per polling station, election and candidate; time and votes_attained stay null until
     * updated.
     */
    private static final String CREATE_RESULT_SQL = "CREATE TABLE IF NOT EXISTS result ("
            + "pollingstation TEXT NOT NULL, election INTEGER, candidate INTEGER NOT NULL, time INTEGER, votes_attained INTEGER)";
    private static final String CREATE_RESULT_INDX_SQL = "CREATE UNIQUE INDEX IF NOT EXISTS resultSet "
            + "on result (pollingstation, election, candidate)";
    /**
     * The empty "()" is filled by handleInitResult with one bound placeholder per district name;
     * the joins collect every polling station in those districts.
     */
    private static final String DEL_DISTRICT_FROM_RESULT = "DELETE FROM RESULT WHERE POLLINGSTATION IN " +
            "(select P1.pollingStationNo from newconstituency C, district D, electoralArea E, pollingstation1 P1 " +
            "where C._id = E.constituency and C.district = D._id and P1.electoralArea = E._id and D.name in " +
            "() ORDER BY POLLINGSTATIONNO)";
    /**
     * Pairs each polling station with each participant numbered for its electoral area and with
     * every eID in the election table, which has no join condition.
     */
    private static final String INS_DISTRICT_FROM_RESULT = "INSERT INTO RESULT(pollingStation,election, candidate) select " +
            "P1.pollingStationNo, E1.eID, P.number from daeparticipant P, electoralArea E, district D, newconstituency C, " +
            "pollingstation1 P1, election E1 where E.code=P.electoralArea and C._id = E.constituency and " +
            "C.district = D._id and P1.electoralArea = E._id and D.name in ()" +
            " order by P1.pollingStationNo, P.number";

    /**
     * Method names accepted by call, compared ignoring case.
     */
    public static final String CREATERESULTSTABLE = "createResultsTable";
    public static final String INITRESULTSTABLE = "initResultsTable";

    public final String TAG = getClass().getSimpleName();

    public ElectionProvider() {
    }

    /**
     * Example: path "/result/12" becomes "result/12", the '/' is found at 6, and "result" is
     * returned; "/sms" gives "sms".
     */
    public static String getTable(Uri uri) {
        String path = uri.getPath();
        if (path == null) return null;
        String relativePath = path.substring(1);
        int sep = relativePath.indexOf('/');

        return sep == -1 ? relativePath : relativePath.substring(0, sep);
    }

    /**
     * Example: ".../result/12" gives 12, while ".../result" gives -1, which callers read as "no
     * single row".
     */
    private long getId(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        return lastPathSegment.matches("\\d+") ? Long.parseLong(lastPathSegment) : -1;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String tab = getTable(uri);
        return ((getId(uri) < 0 ? ElectionProvider.MULTIPLE_RECORDS_MIME_TYPE
                : ElectionProvider.SINGLE_RECORD_MIME_TYPE) + (tab == null ? "" : tab));
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Stays -1 when no writable database is available.
        int affected = -1;
        String tab = getTable(uri);
        long id = getId(uri);
        SQLiteDatabase db = database.getWritableDatabase();
        if (db == null) return affected;
        // A negative id deletes by the caller's selection; otherwise only the row whose _id equals
        // the path number.
        if (id < 0) affected = db.delete(tab, selection, selectionArgs);
        else affected = db.delete(tab, "_id =?", new String[]{String.valueOf(id)}
        );
        return affected;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri ret;
        String tab = getTable(uri);
        if (tab == null) return null;
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            // insertOrThrow throws on constraint violations. In that case the catch returns null.
            long lastInserted = db.insertOrThrow(tab, null, values);
            // Kept as a guard; insertOrThrow reports failure by throwing, and any exception here
            // leads to a null result.
            if (lastInserted == -1)
                throw new RuntimeException(String.format("%s: Failed to insert [%s] to [%s] for unknown reasons.", TAG, values, uri));
            // Example: inserting into ".../sms" with new row id 7 returns and notifies
            // ".../sms/7".
            ret = ContentUris.withAppendedId(uri, lastInserted);
            Context context = getContext();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) resolver.notifyChange(ret, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    @Override
    public boolean onCreate() {
        this.database = new ElectionDB(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor ret;
        String tab = getTable(uri);
        if (tab == null) return null;
        long id = getId(uri);
        SQLiteDatabase db = database.getReadableDatabase();
        try {
            // With a row id the caller's selection and selectionArgs are ignored and only
            // "_id=<id>" is used.
            if (id < 0) {
                ret = db.query(tab, projection, selection, selectionArgs, null, null, sortOrder);
            } else ret =
                    db.query(tab, projection, String.format(MainActivity.DEFAULT_LOCALE,
                            "_id=%d", id), null, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return ret;
    }

    @SuppressLint("LongLogTag")
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Log.d("content provider", "Update INSIDE ");
        int count = 0;
        String tab = getTable(uri);
        long id = getId(uri);
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            count = id < 0 ? db.update(tab, values, selection, selectionArgs)
                    : db.update(tab, values, "_id =?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            // A failed update is only logged, so count stays 0 and no change notification is sent.
            Log.d("updating data Provider", e.getLocalizedMessage());
        }
        Log.d("content provider", "Has updated " + count + " RECORDS");

        // Only result-table changes are broadcast, and always on RESULT_URI rather than the
        // updated URI.
        if (tab != null && count > 0 && tab.equals("result")) {
            Context context = getContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) contentResolver.notifyChange(RESULT_URI, null);
            }
        }
        return count;
    }


    @Override
    public Bundle call(@NonNull String method, String request, Bundle args) {
        // A fresh Bundle lets the create and init methods write their status keys even when the
        // caller passes none.
        if (args == null) args = new Bundle();
        if (method.equalsIgnoreCase(INITRESULTSTABLE)) {
            return initResultsTable(request, args);
        }
        if (method.equalsIgnoreCase(CREATERESULTSTABLE)) {
            return createResultsTable(args);
        }
        // Unknown method names yield null.
        return null;
    }

    /** Creates table result and indx resultSet, if they do not exist. */
    public Bundle createResultsTable(final Bundle resVal) {
        // Records outcomes in resVal: "table" and "index" booleans, plus "table creation" or
        // "index creation" error messages on failure.
        try {
            database.getReadableDatabase().execSQL(CREATE_RESULT_SQL);
            resVal.putBoolean("table", true);
            try {
                // The index is attempted only after the table statement succeeds, so a failed
                // table leaves no "index" key.
                database.getReadableDatabase().execSQL(CREATE_RESULT_INDX_SQL);
                resVal.putBoolean("index", true);
            } catch (SQLException se) {
                resVal.putBoolean("index", false);
                resVal.putString("index creation", se.getMessage());
            }
        } catch (SQLException e) {
            resVal.putBoolean("table", false);
            resVal.putString("table creation", e.getMessage());
        }
        return resVal;
    }

    public Bundle initResultsTable(String district, final Bundle param) {
        Log.d("content provider", "INSIDE initResultsTable");
        // Fills param's "table" key, which decides whether the district statements run.
        createResultsTable(param);

        if (param.getBoolean("table")) {
            // Deleting first clears a district's old rows, so reinserting the same district does
            // not collide with the unique index on (pollingstation, election, candidate).
            handleInitResult(param, DEL_DISTRICT_FROM_RESULT);
            handleInitResult(param, INS_DISTRICT_FROM_RESULT);
        }

        return param;
    }

    /**
     * Runs the given delete or insert statement for the districts listed in param
     * and records the outcome in param.
     *
     * @param sql statement with an empty "()" list to fill with the districts
     */
    private void handleInitResult(Bundle param, final String sql) {

        // Any statement other than the delete one is treated as the insert and reads its list from
        // INS_DISTRICT.
        final String key =
                (sql.equals(DEL_DISTRICT_FROM_RESULT)) ? DEL_DISTRICT : INS_DISTRICT;

        if (param.containsKey(key)) {
            ArrayList<String> dcs = param.getStringArrayList(key);
            // A missing or empty list returns without writing any del_ or ins_ status keys.
            if (dcs == null || dcs.size() == 0) return;

            // one bound placeholder per district name
            StringBuilder dist = new StringBuilder();
            for (String dcname : dcs) {
                // Only the count matters here; the names themselves are passed as bind arguments,
                // not spliced into the SQL.
                dist.append("?, ");
            }
            try {
                StringBuilder query = new StringBuilder(sql);
                int insertionPt = query.indexOf("()");
                // Example: two districts give "?, ?, ", trimmed to "?, ?", inserted just after "("
                // so the clause reads "in (?, ?)".
                query.insert(insertionPt + 1, dist.substring(0, dist.length() - 2));
                database.getReadableDatabase().execSQL(query.toString(), dcs.toArray());
                param.putBoolean((sql.equals(DEL_DISTRICT_FROM_RESULT)) ? "del_value" : "ins_value", true);
            } catch (Exception e) {
                // On failure the message goes under del_error or ins_error and the matching _value
                // is false.
                param.putString((sql.equals(DEL_DISTRICT_FROM_RESULT)) ? "del_error" : "ins_error", e.getMessage());
                param.putBoolean((sql.equals(DEL_DISTRICT_FROM_RESULT)) ? "del_value" : "ins_value", false);
            }
        }
    }
}
