/*
 * Drives the agent registration form of MainActivity end to end against a local ResultsServer.
 * setUp seeds reference stations and sends plain HTTP through a proxy that points at that server.
 * It then opens the form from the register menu item and keeps its view. Each test fills the form
 * and checks what the server recorded, what was saved, or what the fields accepted; tearDown
 * clears the proxy properties and stops the server.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ResultsServer server;
    private MainActivity activity;
    private View form;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reports for the proxy settings.
        server = new ResultsServer(0);
        // These JDK networking properties route HTTP URL connections to the local server, whatever
        // host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        TestData.stations(RuntimeEnvironment.getApplication().getContentResolver());
        // A static field outlives a single test, so it is reset before the activity is built.
        RegisterFragment.thefragment = null;
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_register);
        // Runs queued main-thread work, so the fragment added by the menu click exists before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        form = activity.getSupportFragmentManager().findFragmentByTag("register").getView();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private void fill(String name, String password, String station) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.assignedPollingStation)).setText(station);
        form.findViewById(R.id.OKbutton).performClick();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, and idles the main looper each round so
     * main-thread callbacks run. It stops at the first registration and does not fail on timeout,
     * leaving that to the asserts.
     */
    private void waitForTheServer() throws InterruptedException {
        for (int i = 0; i < 100 && server.registrations.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void okSavesAndSendsTheRegistration() throws Exception {
        String id = ((TextView) form.findViewById(R.id.textID)).getText().toString();
        assertEquals(Constants.getID(activity), id);
        assertTrue(id.length() > 0);
        fill("Ama Mensah", "secret", "A010101");
        waitForTheServer();
        assertEquals(1, server.registrations.size());
        // The server gets id, an empty field, name and station joined by semicolons; the password
        // is not sent but is saved below.
        assertEquals(id + ";;Ama Mensah;A010101", server.registrations.get(0));

        SharedPreferences saved = activity.getSharedPreferences(Constants.vNAMESHAREDREGISTER, 0);
        assertEquals("Ama Mensah", saved.getString("name", ""));
        assertEquals("secret", saved.getString("password", ""));
        assertEquals("A010101", ((TextView) activity.findViewById(R.id.pollingStation)).getText().toString());
    }

    @Test
    public void anUnregisteredOkSendsNothing() throws Exception {
        // An empty name, and then a station code absent from TestData, must each keep the OK click
        // from sending anything.
        fill("", "secret", "A010101");
        fill("Ama", "secret", "Z999999");
        // There is nothing to wait for here, so a fixed half second gives any stray request time
        // to arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.registrations.isEmpty());
    }

    @Test
    public void inputIsLimitedAsCoded() {
        EditText name = (EditText) form.findViewById(R.id.name);
        EditText password = (EditText) form.findViewById(R.id.password);
        name.setText("");
        // Appending "a;b" leaves the field empty, so a refused character drops the whole appended
        // text, not only itself.
        for (String refused : new String[] {"a;b", "<", ":"}) name.append(refused);
        assertEquals("", name.getText().toString());
        for (int i = 0; i < 40; i++) name.append("n");
        // Forty appends stop at 35 characters, and the password below stops at 8.
        assertEquals(35, name.length());
        password.setText("");
        for (int i = 0; i < 10; i++) password.append("p");
        assertEquals(8, password.length());
    }
}
