/*
 * Registers a polling agent in a dialog that collects name, password and assigned station, mirrors
 * each edit into the fragment's argument bundle and two fields, and keeps them in the register
 * preferences. On OK the values are saved first and then checked: registration needs a non-empty
 * name and password and a station whose detail lookup returns exactly one row. When that holds, a
 * background task sends the device ID, name and station to the results server as a GET request.
 * The station is then copied to the settings input if the settings label's text does not match
 * exactly one station. The station lookup shares its loader id with PlaceHolder, so each run
 * restarts the same loader with new arguments.
 */
package gh.com.ssaf.result.transmission;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class RegisterFragment extends DialogFragment {
    /**
     * One fragment per process: newInstance hands back the same object and the same argument
     * bundle every time, so entries persist across showings.
     */
    static RegisterFragment thefragment = null;
    EditText mName;
    AutoCompleteTextView mPStation;
    EditText mPassword;

    String PS = "";
    String Name = "";
    public RegisterFragment () { }

    public static RegisterFragment newInstance()
    {
        if (thefragment == null) {
            thefragment = new RegisterFragment();
            Bundle arg = new Bundle (4);
            thefragment.setArguments(arg);
        }
        return  thefragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.agent_registration, container, false);

        // The argument bundle collects every entry: the device ID here and each field's text
        // through Watch.
        final Bundle bundle = getArguments();

        // get the Android ID...
        final String	android_id = Constants.getID(getActivity());
        ((TextView)view.findViewById(R.id.textID)).setText(android_id);
        bundle.putString("id", android_id);

        mName = (EditText) view.findViewById(R.id.name);
        // Watchers are attached before getSavedState, so the restored text also flows into the
        // bundle and into Name and PS.
        mName.addTextChangedListener(new Watch(bundle, "name"));

        mPassword = (EditText) view.findViewById(R.id.password);
        mPassword.addTextChangedListener(new Watch(bundle, "password"));

        mPStation = (AutoCompleteTextView) view.findViewById(R.id.assignedPollingStation);
        mPStation.addTextChangedListener(new Watch(bundle, "polling.station.id"));
        // Suggestions reuse the settings adapter, so MainActivity's PlaceHolder must already
        // exist.
        mPStation.setAdapter(((MainActivity)getActivity()).getmPlaceHolder().getPollingStationsAdapter());
        getSavedState();

        // Names are capped at 35 characters and passwords at 8; the station field has no filter.
        mName.setFilters(new InputFilter[] { new InputLimits().setMaxlen(35)});
        mPassword.setFilters(new InputFilter[] { new InputLimits().setMaxlen(8)});
        view.findViewById(R.id.OKbutton).setOnClickListener(new View.OnClickListener ()
        {
            @Override
            public void onClick(View view) {
                    // apply updates the in-memory preferences at once, so isRegistered reads the
                    // values just typed.
                    saveState();
                    MainActivity activity = (MainActivity) getActivity();
                    if (isRegistered(activity)) {
                        String message = "REGISTER" +  "<<" + android_id + "<<" + mName.getText().toString() +
                            "<<" + mPassword.getText().toString() + "<<" + mPStation.getText().toString();
                        // The task builds its request from the Name and PS fields, not from the
                        // bundle it is given.
                        new DataTask().execute(getArguments());
                        PlaceHolder p = activity.getmPlaceHolder();
                        if (!isValidStation(p.getPSCode(), activity))
                            p.setPollingStationInput(mPStation.getText().toString());
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With these cleared, saveState and getSavedState must not run until the view is created
        // again.
        mName = null; mPStation = null; mPassword = null;
    }

    public class Watch implements TextWatcher {
        private Bundle m_bundle;
        private String m_tag; // adding tag to distinguish between editText
        public Watch(Bundle bundle, String bundleKey) {
            m_bundle = bundle;
            m_tag = bundleKey;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every tag goes into the bundle; only name and station are also kept in fields, for
            // DataTask.
            m_bundle.putString(m_tag, editable.toString());
            switch (m_tag)
            {
                case "name":
                    Name = editable.toString();
                    break;
                case "polling.station.id":
                    PS = editable.toString();
                    break;
            }
        }
    }
        private void saveState () {
            SharedPreferences settings = getActivity().getSharedPreferences(Constants.vNAMESHAREDREGISTER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Clearing first leaves exactly the three keys written below.
            editor.clear();
            editor.putString("name", mName.getText().toString());
            editor.putString("password", mPassword.getText().toString());
            editor.putString("polling.station.id", mPStation.getText().toString());
            editor.apply();
        }

        private void getSavedState () {
            SharedPreferences settings = getActivity().getSharedPreferences(Constants.vNAMESHAREDREGISTER, Context.MODE_PRIVATE);
            mPStation.setText(settings.getString("polling.station.id", ""));
            mName.setText(settings.getString("name", ""));
            mPassword.setText(settings.getString("password", ""));
        }

    class InputLimits implements InputFilter {
        int maxlen;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // With maxlen 8 and "abcdef" in the field, pasting "xyz" gives 6 - 0 + 3 = 9, which is
            // over 8, so the paste is rejected and the field keeps "abcdef".
            for (int i = start; i < end; i++) {
                // A chunk containing ';', '<' or ':' is dropped whole, because those characters
                // are the separators in the strings built here, and so is one that would make the
                // text longer than maxlen.
                if (source.charAt(i) == ';' || source.charAt(i) == '<' || source.charAt(i) == ':'
                        || dest.length() - (dend - dstart) + (end - start) > maxlen) {
                    return "";
                }
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }

        /**
         * Returns this so the call can be chained inside setFilters.
         */
        public InputFilter setMaxlen (int len)  {maxlen = len; return this;}
    }

    public static boolean isRegistered (MainActivity mActivity) {
        SharedPreferences settings = mActivity.getSharedPreferences(Constants.vNAMESHAREDREGISTER, Context.MODE_PRIVATE);
        String p = settings.getString("polling.station.id", "");
        String n = settings.getString("name", "");
        String c = settings.getString("password", "");
        // Because && short-circuits, the station query runs only when both password and name are
        // non-empty.
        return (c.length() > 0 && n.length() > 0 && isValidStation(p, mActivity));
    }
        public static boolean isValidStation (String pStation, MainActivity mActivity)
        {
            boolean yes = false;
            LoaderManager lManager = mActivity.getSupportLoaderManager();
            String [] args = Constants.POLLING_STATION_ARGS.getStringArray("selectionArgs");
            // Writes into the array held by the shared argument bundle, so the loader filters on
            // this station.
            args[0] = pStation;

            Loader<Cursor> l = lManager.getLoader(Constants.PS_DETAILS_ID);
            CursorLoader cl;
            if (l != null && !l.isReset())
                cl = (CursorLoader)lManager.restartLoader(Constants.PS_DETAILS_ID, Constants.POLLING_STATION_ARGS, mActivity);
            else
                cl = (CursorLoader)lManager.initLoader(Constants.PS_DETAILS_ID, Constants.POLLING_STATION_ARGS, mActivity);
            Cursor cursor = cl.loadInBackground();

            if (cursor != null)   {
                // Zero rows, several rows or a null cursor all count as invalid; unlike
                // PlaceHolder's check there is no minimum length, so an empty station is queried
                // too.
                yes = cursor.getCount() == 1;
                cursor.close();
            }
            return yes;
    }

    private class DataTask extends  AsyncTask<Bundle, Object, Void> {
        public DataTask () {
        }

        @Override
        protected void onPostExecute (Void result){
        }

        @Override
        protected Void doInBackground (Bundle... params) {
            // For example ID "abc", name "A B" and station "X1" give "abc;;A B;X1", which is sent
            // encoded as "abc%3B%3BA+B%3BX1".
            String rawdata = Constants.getID(getActivity()) + ";;" + Name + ";" +PS;
            try {
                // Encoded, so a name with spaces arrives whole with the station after it.
                String link = "http://results.example/results/agent_reg.php?agentreg="+URLEncoder.encode(rawdata, "UTF-8");
                URL url = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                // Response Code
                int responseCode = conn.getResponseCode();
                System.out.println("Response Code: " + responseCode);

            }
            catch (Exception e)
            {
                // Any failure, including no network, is only logged; the dialog gets no notice of
                // it.
                Log.e("JSON Parser", "Error parsing data " + e.toString());
            }
            return null;
        }
    }
}
