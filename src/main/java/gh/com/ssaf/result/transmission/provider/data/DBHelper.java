package gh.com.ssaf.result.transmission.provider.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Replaced in the constructor by a path derived from the app's files directory.
     */
    private static String DB_PATH = "/data/data/gh.com.ssaf.result.transmission.provider/databases/";

    private static String DB_NAME = "ECData";

    private SQLiteDatabase myDataBase;

    private final Context myContext;
    private SQLiteDatabase writableDataBase;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the
     * application assets and resources.
     *
     * @param context context
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        // "/data/user/0/<pkg>/files" becomes "/data/user/0/<pkg>/databases/". The files path must
        // contain "files".
        StringBuilder files_path = new StringBuilder(context.getFilesDir().getPath());
        DB_PATH = files_path.delete(files_path.lastIndexOf("files"),
                files_path.length()).append("databases/").toString();
        myContext = context;
    }

    /** Unpacks the bundled database if it does not exist yet and opens it. */
    public void createDataBase() throws Exception {
        // The copy only happens when the file is absent. An existing file is not opened here, so
        // myDataBase stays null until openDataBase opens it read-only.
        if (myDataBase == null) {

            boolean dbExist = false;
            String myPath = DB_PATH + DB_NAME;

            File f = new File(DB_PATH, DB_NAME);

            dbExist = f.exists();

            if (!dbExist) {
                Log.d("createDatabase", "database does not exist and may be created");

                File dbDir = new File(DB_PATH);
                if (!dbDir.exists()) {
                    // mkdir creates only the last directory level.
                    dbDir.mkdir();
                }
                Log.d("createDatabase", "going to copy database");
                copyDataBase();
                Log.d("createDatabase", "database has been copied");

                myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        }

    }


    /** Moves files in the assets to the proper local database location. */

    private boolean unpackDB() {
        boolean result = false;

        try {

            Log.d("unpackDB", "Jumped into the unpackDB");

            // The asset is a zip archive. Each entry is written to DB_PATH under its own name, so
            // the later open needs an entry named DB_NAME.
            InputStream fis = myContext.getAssets().open(DB_NAME);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zin = new ZipInputStream(bis);
            Log.d("unpackDB", "Initialized the ZipInputStream successfully");
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {


                byte[] buffer = new byte[1024];
                int count;

                String filename = ze.getName();

                FileOutputStream fout = new FileOutputStream(DB_PATH + filename);

                // reading and writing
                while ((count = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zin.closeEntry();

            }

            zin.close();
            result = true;

        } catch (IOException ioe) {
            // An IOException is logged and gives false, which copyDataBase turns into an
            // IOException.
            Log.d("unpackDB", ioe.getMessage());
        }


        return result;

    }

    /** Copies the database from the assets folder to the system database folder. */

    private void copyDataBase() throws IOException {
        if (!this.unpackDB()) throw new IOException("Unable to unpack " + DB_NAME);
    }

    /** Opens the database read-only if it is not open yet. */

    public void openDataBase() throws SQLException {
        if (myDataBase == null) {
            String myPath = DB_PATH + DB_NAME;
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    @Override
    public synchronized void close() {
        // Closes the unpacked and the writable handles first, then lets the helper close its own.
        if (myDataBase != null) {
            try {
                myDataBase.close();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }
        myDataBase = null;
        if (writableDataBase != null) writableDataBase.close();
        writableDataBase = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /** Returns the opened database. */

    public SQLiteDatabase getDataBase() {
        return myDataBase;
    }

    /*
     * (non-Javadoc)
     *
	 * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
	 */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Opens the file directly, without SQLiteOpenHelper's version handling. The handle is
        // reused until it is closed.
        if (writableDataBase == null || !writableDataBase.isOpen()) {
            writableDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return writableDataBase;
    }

}
