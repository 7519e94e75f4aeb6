/*
 * Drives the settings inputs for a polling station and a phone number. As the station text
 * changes, a detail lookup fills the name label and a bundle of station data that is broadcast
 * through the activity, and an autocomplete adapter suggests stations by prefix. Each lookup takes
 * the activity's loader for a fixed id, restarting it if it already exists, and runs its query at
 * once with loadInBackground on the calling thread instead of waiting for a callback.
 * initialiseView must run before the other view methods, since it binds the fields they use.
 * Entered values go to the instance state or to the "Page0" preferences under "polling.station.id"
 * and "phone.number".
 */
package gh.com.ssaf.result.transmission;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Holds the polling-station and phone-number inputs of the settings view. All lookups get their
 * loaders from the activity as the loader callbacks, through its support LoaderManager on the main
 * thread.
 */
public class PlaceHolder {
    /**
     * Shows the looked-up station's columns 1 and 2, or is blank after a miss; getPSCode returns
     * this text, so other code reads the label rather than the typed code.
     */
    private TextView  mNamePollingStation;
    /**
     * Kept up to date by the phone watcher; it stays null until the field is first edited, and
     * saveInstanceState stores whatever it holds.
     */
    private String mPhoneNumber;
    private AutoCompleteTextView pollingStationInput;
    private EditText vPhoneNumber;
    /**
     * A single bundle reused by every lookup, overwritten key by key and broadcast after each, so
     * receivers always get the state of the latest station typed.
     */
    private Bundle mpollingStationData = new Bundle(5);
    public MainActivity mActivity;
    LoaderManager lManager;

    /**
     * The activity is also passed as the loader callbacks for every loader started here, so it has
     * to create a cursor loader for each of these ids.
     */
    public PlaceHolder(MainActivity activity) {
        mActivity = activity;
        lManager = mActivity.getSupportLoaderManager();
    }

    public HashMap<Integer, ResultTrxFragment.Election > getElection() {
        Loader<Cursor> l = lManager.getLoader(Constants.ELECTION_ID);
        CursorLoader cl;
        // A loader id that is already registered and not reset is restarted so it picks up the
        // arguments again. Otherwise it is created. The station lookups below follow the same
        // pattern.
        if (l != null && !l.isReset())
            cl = (CursorLoader)lManager.restartLoader(Constants.ELECTION_ID, Constants.ELECTION_ARG, mActivity);
        else
        cl = (CursorLoader)lManager.initLoader(Constants.ELECTION_ID, Constants.ELECTION_ARG, mActivity);

        // The query runs synchronously here, so the map is complete before the method returns.
        Cursor cursor = cl.loadInBackground();
        HashMap<Integer, ResultTrxFragment.Election> elections = new HashMap<Integer, ResultTrxFragment.Election >();
        cursor.moveToFirst ();
        // Keys are row positions 0..n-1 in cursor order, each value built from columns 0 and 1; an
        // empty cursor gives an empty map because isAfterLast is already true after moveToFirst.
        for (int i = 0; !cursor.isAfterLast (); i++, cursor.moveToNext ())
        {
            elections.put(i, new ResultTrxFragment.Election(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return elections;
    }

    private boolean isValidStation (String pStation)
    {
        boolean yes = false;
        Cursor cursor = null;
        // Input under seven characters skips the query and leaves cursor null, so the else branch
        // runs; for example "A12" shows a blank label and broadcasts registered_voters as -1.
        if (pStation.length() >= 7)
        {
            String [] args = Constants.POLLING_STATION_ARGS.getStringArray("selectionArgs");
            // Writes the station into the array held by the shared argument bundle, so the loader
            // built from that bundle filters on this station.
            args[0] = pStation;

            Loader<Cursor> l = lManager.getLoader(Constants.PS_DETAILS_ID);
            CursorLoader cl;
            if (l != null && !l.isReset())
                cl = (CursorLoader)lManager.restartLoader(Constants.PS_DETAILS_ID, Constants.POLLING_STATION_ARGS, mActivity);
            else
                cl = (CursorLoader)lManager.initLoader(Constants.PS_DETAILS_ID, Constants.POLLING_STATION_ARGS, mActivity);

            cursor = cl.loadInBackground();
        }
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is read: columns 1 and 2 form the two-line label, columns 3 to 6
            // fill the bundle.
            cursor.moveToFirst();
            mNamePollingStation.setText(String.format("%s,\n%s",cursor.getString(1), cursor.getString(2)));
            mpollingStationData.putString("constituencyNo", cursor.getString(3));
            mpollingStationData.putString("seed", cursor.getString(4));
            mpollingStationData.putInt("registered_voters", cursor.getInt(5));
            mpollingStationData.putInt("constituency", cursor.getInt(6));
            mpollingStationData.putString("polling station", pStation);
            yes = true;
        }
        else
        {
            // Keys are reset to empty or -1 rather than removed, so values from an earlier station
            // never reach the broadcast.
            mNamePollingStation.setText("");
            mpollingStationData.putString("constituencyNo", "");
            mpollingStationData.putString("seed", "");
            mpollingStationData.putInt("registered_voters", -1);
            mpollingStationData.putString("polling station", pStation);
            mpollingStationData.putInt("constituency", -1);
        }
        if (null != cursor)
            cursor.close();
        // Runs in both branches, so listeners hear of every lookup, whether it matched or not.
        mActivity.broadcastPollingStation(mpollingStationData);
        return yes;
    }

    public SimpleCursorAdapter getPollingStationsAdapter ()
    {
        String res[] = Constants.PS_PROJECTION;
        Loader<Cursor> l = lManager.getLoader(Constants.PS_ONLY_ID);
        Cursor cursor;
        if (l != null && !l.isReset())
            cursor = ((CursorLoader)lManager.restartLoader(Constants.PS_ONLY_ID, Constants.POLLINGSTATION_ARGSI, mActivity)).loadInBackground();
        else
            cursor = ((CursorLoader)lManager.initLoader(Constants.PS_ONLY_ID, Constants.POLLINGSTATION_ARGSI, mActivity)).loadInBackground();
        // Each suggestion row shows the first projection column in the list_item layout.
        SimpleCursorAdapter sc  = new SimpleCursorAdapter(mActivity,
                R.layout.list_item,
                cursor,
                new String [] {res[0]},
                new int [] {R.id.aCertainPollingStation}, 0);
        // Picking a suggestion puts column 0 of that row into the input.
        sc.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor theCursor) {
                return  theCursor == null ? "" : theCursor.getString(0);
            }
        });

        sc.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                Cursor cursor = null;
                // A null constraint gives a null cursor; typing "AB1" puts "AB1%" into the first
                // selection argument of the shared P_STATION_ARGS array.
                if (constraint != null) {
                    String[] selectionArgs = Constants.P_STATION_ARGS.getStringArray("selectionArgs");
                    selectionArgs[0] = constraint.toString() + '%';

                    // This runs on the filter's worker thread, so the loader is made by the
                    // callbacks alone and the LoaderManager is left to the main thread.
                    cursor = ((CursorLoader)mActivity.onCreateLoader(Constants.PS_FILTER_ID, Constants.P_STATION_ARGS)).loadInBackground();
                }
                return cursor;
            }
        });

        return sc;
    }

    public View initialiseView (final Bundle saved) {
        // Binds into the activity's existing init_setting layout rather than inflating one, so the
        // activity's content must already be set.
        View rootView = mActivity.findViewById(R.id.init_setting);

        mNamePollingStation = (TextView) rootView.findViewById(R.id.namePollingStation);
        pollingStationInput = (AutoCompleteTextView)rootView.findViewById (R.id.pollingStation);
        pollingStationInput.setAdapter(getPollingStationsAdapter());

        // Every edit of the station field starts a synchronous lookup through updateInputTable.
        pollingStationInput.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged (Editable s) { updateInputTable (s.toString());}
        });
        vPhoneNumber = (EditText)rootView.findViewById (R.id.phoneNumber);
        vPhoneNumber.addTextChangedListener (new TextWatcher ()
        {
            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged (Editable s) { mPhoneNumber = s.toString();}
        });

        rootView.clearFocus ();
        rootView.setFocusable(false);

        // Setting the station text fires its watcher as well, and setting the phone text fills
        // mPhoneNumber through its watcher.
        if (saved != null)    {
            pollingStationInput.setText (saved.getString ("polling.station.id"));
            updateInputTable (saved.getString ("polling.station.id"));
            vPhoneNumber.setText (saved.getString ("phone.number"));
        }
        return rootView;
    }
    private void updateInputTable (String pStation)
    {
        try {
            // Any exception raised by the lookup is printed and swallowed, so an edit never ends
            // in a crash here.
            if (!isValidStation(pStation))
                mNamePollingStation.setText("");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void saveInstanceState (Bundle outState)
    {
        outState.putString ("polling.station.id", pollingStationInput.getText().toString());
        // The name is stored, but initialiseView and restoreInstanceState read back only the
        // station id and the phone number.
        outState.putString ("polling.station.name", mNamePollingStation.getText().toString());
        outState.putString ("phone.number", mPhoneNumber);
    }

    public void saveSharedPreference () {
        SharedPreferences settings = mActivity.getSharedPreferences("Page0", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clearing first leaves exactly these two keys after apply.
        editor.clear();

        String keys[] = {"polling.station.id", "phone.number"};
        int i = 0;
        // Parallel to keys: entry i of each array belongs together, so their order must match.
        EditText tv[] = new EditText[] {pollingStationInput, vPhoneNumber};
        for (String tag : keys) {
            editor.putString (tag, tv[i++].getText ().toString ());
        }

        // apply updates the in-memory preferences at once and writes to disk later, so
        // getSharedPreference called right after sees the new values.
        editor.apply();
    }

    public Bundle getSharedPreference () {
        Bundle retVal = new Bundle ();
        SharedPreferences settings = mActivity.getSharedPreferences("Page0", Context.MODE_PRIVATE);

        String tags[] = {"polling.station.id", "phone.number"};
        for (String tag: tags)  {
            // A key that was never saved comes back as "".
            retVal.putString (tag, settings.getString(tag, ""));
        }
        return retVal;
    }
    public void restoreInstanceState (Bundle outState)   {
        EditText tv[] = new EditText[] {pollingStationInput, vPhoneNumber};
        String tags[] = {"polling.station.id", "phone.number"};
        int i = 0;
        for (String tag : tags) {
            String val = outState.getString (tag);
            // A missing value becomes empty text; setting the station text also starts its lookup
            // through the watcher.
            tv[i++].setText (val == null ? "" : val);
        }
    }

    public void setPollingStationInput (String pS)   {
        pollingStationInput.setText (pS);
    }
    public String getPSCode ()   {
        // Returns the label text, such as "name,\nsecond line" after a match or "" after a miss,
        // not the typed station code.
        return mNamePollingStation.getText().toString();
    }
}
