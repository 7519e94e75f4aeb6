/*
 * Hosts the settings view through a PlaceHolder, opens the menu dialogs, and builds the cursor
 * loaders other screens ask for by id. The PlaceHolder's state travels two ways: through the
 * instance-state Bundle across recreation, and through shared preferences, which are saved on each
 * pause and read back only on a fresh start. The issue-report dialog opens with the station taken
 * from the last Bundle handed to broadcastPollingStation.
 */
package gh.com.ssaf.result.transmission;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Locale;

/**
 * The start: shows the settings view and serves the lookups of the other screens as their
 * loader callbacks.
 */
public class MainActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /** Locale for numbers put into SQL, so the digits stay ASCII. */
    public static final Locale DEFAULT_LOCALE = Locale.US;

    /**
     * Created in onCreate, so the lifecycle methods below rely on onCreate having run first.
     */
    private PlaceHolder mPlaceHolder;
    /**
     * Starts empty, so the issue report receives a null station until broadcastPollingStation
     * replaces this Bundle; the key read from it is "polling station".
     */
    Bundle mPollingStation = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPlaceHolder = new PlaceHolder(this);
        mPlaceHolder.initialiseView(savedInstanceState);
        // Only a fresh start loads shared preferences; on recreation the saved Bundle already
        // passed to initialiseView is used instead.
        if (savedInstanceState == null)
            mPlaceHolder.restoreInstanceState(mPlaceHolder.getSharedPreference());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPlaceHolder.saveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the preferences current for the next fresh start, when
        // onCreate reads them.
        mPlaceHolder.saveSharedPreference();
    }

    public PlaceHolder getmPlaceHolder() {
        return mPlaceHolder;
    }

    /** Keeps the data of the station last looked up in the settings view. */
    public void broadcastPollingStation(Bundle pollingStationData) {
        mPollingStation = pollingStationData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_register:
                RegisterFragment.newInstance().show(getSupportFragmentManager(), "register");
                return true;
            case R.id.action_report_issue:
                IssueReportFragment.newInstance(mPollingStation.getString("polling station"))
                        .show(getSupportFragmentManager(), "report");
                return true;
            case R.id.action_int_to_english:
                new IntToEnglishFragment().show(getSupportFragmentManager(), "words");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        switch (id) {
            case Constants.ELECTION_ID:
                uri = Constants.ELECTION_URI;
                break;
            case Constants.PS_DETAILS_ID:
                uri = Constants.PS_DETAILS_URI;
                break;
            // Both ids share the polling-station URI; what each returns comes from the projection,
            // selection and order carried in args.
            case Constants.PS_ONLY_ID:
            case Constants.PS_FILTER_ID:
                uri = Constants.POLLINGSTATION_URI;
                break;
            case Constants.PROPERTY_ID:
                uri = Constants.PROPERTY_URI;
                break;
            default:
                // An unknown id gives no loader.
                return null;
        }
        // Every query part is read from args under the Constants keys, so args must be non-null; a
        // missing key gives null, which the query takes as all columns, no selection or default
        // order.
        return new CursorLoader(this, uri, args.getStringArray(Constants.PROJECT),
                args.getString(Constants.SELECTION), args.getStringArray(Constants.SELECTIONARGS),
                args.getString(Constants.ORDER));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
