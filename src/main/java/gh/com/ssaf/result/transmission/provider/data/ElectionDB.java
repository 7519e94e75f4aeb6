/*
 * Wraps DBHelper so the bundled database is unpacked if absent and opened when constructed, then
 * hands out cached readable and writable handles, asking the helper for a new one only when the
 * cached handle is null or closed.
 */
package gh.com.ssaf.result.transmission.provider.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class ElectionDB {

    SQLiteDatabase writeableDatabase;
    SQLiteDatabase readableDatabase;
    private final DBHelper dbhelper;


    public ElectionDB(Context context) {
        /*make sure db files are unpacked*/

        dbhelper = new DBHelper(context);
        try {
            dbhelper.createDataBase();
        } catch (Exception ioe) {
            ioe.printStackTrace(System.err);
            // Any unpacking failure, including a failed unzip, becomes an Error, so the provider's
            // onCreate cannot complete.
            throw new Error("Unable to create database");
        }
        try {
            dbhelper.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace(System.err);
            throw sqle;
        }


    }

    /**
     * An SQLiteException here reaches the caller.
     */
    public void open() throws SQLiteException {
        dbhelper.openDataBase();
    }


    public SQLiteDatabase getWritableDatabase() {
        // Reopens only when closed.
        if (writeableDatabase == null || !writeableDatabase.isOpen()) {
            writeableDatabase = dbhelper.getWritableDatabase();
        }
        return writeableDatabase;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (readableDatabase == null || !readableDatabase.isOpen()) {
            // Comes from the helper's inherited getReadableDatabase, which DBHelper does not
            // override.
            readableDatabase = dbhelper.getReadableDatabase();
        }
        return readableDatabase;
    }

}
