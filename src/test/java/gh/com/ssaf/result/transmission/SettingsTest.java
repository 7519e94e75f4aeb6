/*
 * Checks the settings panel of MainActivity against the TestData rows plus one extra station.
 * Typing a station code fills a label with the station name and electoral area on two lines, and
 * rebuilds the mPollingStation bundle. The code field also offers prefix suggestions through a
 * cursor adapter. Both the code and the phone number survive a relaunch and a recreation, and the
 * last test reads the elections loaded into the placeholder fragment.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestData.stations(RuntimeEnvironment.getApplication().getContentResolver());
        // A six-character code that shares the prefix of the seven-character ones, used for the
        // short-code case and for suggestion order.
        TestData.insert(RuntimeEnvironment.getApplication().getContentResolver(), "pollingstation1",
                "pollingStationNo", "A01010", "name", "Short Code", "electoralArea", 100);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private AutoCompleteTextView station() {
        return (AutoCompleteTextView) controller.get().findViewById(R.id.pollingStation);
    }

    private String label() {
        return ((TextView) controller.get().findViewById(R.id.namePollingStation)).getText().toString();
    }

    @Test
    public void aKnownStationShowsItsNameAndAreaAndIsBroadcast() {
        station().setText("A010101");
        // A010101 is Town Hall in electoral area 100, Market Square, so the label joins the two
        // with a comma and a newline. C10 and 10 come from constituency 10, the constituency of
        // that area.
        assertEquals("Town Hall,\nMarket Square", label());
        Bundle data = controller.get().mPollingStation;
        assertEquals("C10", data.getString("constituencyNo"));
        assertEquals("s1", data.getString("seed"));
        assertEquals(450, data.getInt("registered_voters"));
        assertEquals(10, data.getInt("constituency"));
        assertEquals("A010101", data.getString("polling station"));
    }

    @Test
    public void aShortOrUnknownCodeClearsTheLabelAndTheData() {
        for (String code : new String[] {"A01010", "Z999999"}) {
            // A known code first fills the label and the bundle, so the next code shows that both
            // are cleared.
            station().setText("A010101");
            station().setText(code);
            // A01010 has a row yet still clears the label, so the lookup answers only full-length
            // codes. The bundle falls back to empty strings and -1 but keeps the typed code.
            assertEquals("", label());
            Bundle data = controller.get().mPollingStation;
            assertEquals("", data.getString("constituencyNo"));
            assertEquals("", data.getString("seed"));
            assertEquals(-1, data.getInt("registered_voters"));
            assertEquals(-1, data.getInt("constituency"));
            assertEquals(code, data.getString("polling station"));
        }
    }

    @Test
    public void suggestionsStartWithWhatWasTyped() {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) station().getAdapter();
        Cursor cursor = adapter.runQueryOnBackgroundThread("A0101");
        // The prefix A0101 matches A01010, A010101 and A010102, and the shorter A01010 comes
        // first.
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("A01010", adapter.convertToString(cursor).toString());
        cursor.close();
        cursor = adapter.runQueryOnBackgroundThread("B");
        assertEquals(1, cursor.getCount());
        cursor.close();
        // the filter runs on a worker thread, so it must leave the LoaderManager alone
        assertNull(controller.get().getSupportLoaderManager().getLoader(Constants.PS_FILTER_ID));
    }

    @Test
    public void settingsAreKeptAcrossALaunchAndARecreation() {
        station().setText("B020201");
        ((EditText) controller.get().findViewById(R.id.phoneNumber)).setText("0244000000");
        // The new activity gets no saved instance state, so the values checked next must come from
        // something that outlives the activity; recreate below covers the instance-state path.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("B020201", station().getText().toString());
        assertEquals("0244000000", ((EditText) controller.get().findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals("School,\nHarbour", label());

        controller.recreate();
        assertEquals("B020201", station().getText().toString());
        assertEquals("School,\nHarbour", label());
    }

    @Test
    public void electionsAreTheEnabledOnesInIdOrder() {
        HashMap<Integer, ResultTrxFragment.Election> elections = controller.get().getmPlaceHolder().getElection();
        // Election 3 is disabled and left out. eID 2 was inserted first, yet key 0 holds eID 1, so
        // the map is keyed by position in id order.
        assertEquals(2, elections.size());
        assertEquals("1", elections.get(0).eID);
        assertEquals("President", elections.get(0).name);
        assertEquals("Parliament", elections.get(1).name);
    }
}
