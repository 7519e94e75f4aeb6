/*
 * Drives the menu dialogs of MainActivity under Robolectric: the issue report sent by SMS, the
 * number-to-words dialog, and the dialog giving a transmission's outcome. Each test starts from
 * seeded polling-station data and a fully set-up activity, and finds fragments by the tags
 * MainActivity shows them under, after idling the main looper.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Kept so a test can recreate the activity as on a configuration change.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestData.stations(RuntimeEnvironment.getApplication().getContentResolver());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Dialog fragments are added by a transaction that runs on the main looper, so it must be
     * idled before the tag lookup can find anything.
     */
    private Fragment open(int menuItem, String tag) {
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void anIssueIsTextedToTheCentre() throws Exception {
        ((TextView) activity.findViewById(R.id.pollingStation)).setText("A010101");
        // The station typed into the settings view is expected to appear in the report dialog's
        // topic.
        View view = open(R.id.action_report_issue, "report").getView();
        assertEquals("Report issue@ A010101", ((TextView) view.findViewById(R.id.topic)).getText().toString());

        ((EditText) view.findViewById(R.id.report)).setText("Ballot box missing");
        long start = System.nanoTime();
        view.findViewById(R.id.send).performClick();
        // five seconds' block of the main thread is an "application not responding"
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
        // Idling lets the dismissal after sending finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("report"));
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        assertEquals("5556", sent.getDestinationAddress());
        assertEquals("Ballot box missing", sent.getText());

        // Firing the sent PendingIntent by hand with RESULT_OK plays the part of the radio's
        // report.
        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Issue has been reported to the centre", ShadowToast.getTextOfLatestToast());
        // A second sent report must not show a second toast: the count stays at 1, so the sent
        // callback answers once.
        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // The delivery report gives its own toast, separate from the sent one.
        sent.getDeliveryIntent().send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Issue reported to the Collation Center", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSendIsNotReportedAsSent() throws Exception {
        View view = open(R.id.action_report_issue, "report").getView();
        ((EditText) view.findViewById(R.id.report)).setText("No ink");
        view.findViewById(R.id.send).performClick();
        // A no-service result code is expected to produce the failure toast, not the sent one.
        sms().getLastSentTextMessageParams().getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed to deliver issue to the Collation Center", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyIssueSendsNothingAndCancelCloses() {
        IssueReportFragment report = (IssueReportFragment) open(R.id.action_report_issue, "report");
        // Calling sendSMS directly with empty text checks its guard without the send button; no
        // message may be sent.
        report.sendSMS("5556", "");
        assertNull(sms().getLastSentTextMessageParams());
        report.getView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("report"));
    }

    @Test
    public void typedDigitsAreShownInWords() {
        View view = open(R.id.action_int_to_english, "words").getView();
        EditText number = (EditText) view.findViewById(R.id.integer);
        TextView english = (TextView) view.findViewById(R.id.english);
        // Leading zeros are dropped, so 007 reads SEVEN, and non-numeric or empty text clears the
        // answer; the answer follows each setText with no button press.
        String[][] cases = {{"305", "THREE HUNDRED AND FIVE"}, {"007", "SEVEN"}, {"abc", ""}, {"", ""}};
        for (String[] c : cases) {
            number.setText(c[0]);
            assertEquals(c[1], english.getText().toString());
        }
    }

    @Test
    public void theOutcomeOfATransmissionIsShown() {
        SenderDialog.newInstance(Activity.RESULT_OK).show(activity.getSupportFragmentManager(), "sender");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation checks that the shown dialog survives a configuration change with its message
        // intact.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The result has been delivered to the Collation Center",
                shadowOf(shown).getMessage().toString());
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());

        // 99 matches none of the listed codes and is expected to fall to the generic-error text.
        int[] codes = {Activity.RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF, 99};
        String[] ends = {"Collation Center", "generic failure", "no network service", "no PDU available",
                "Aircraft mode", "generic error"};
        for (int i = 0; i < codes.length; i++) {
            SenderDialog dialog = SenderDialog.newInstance(codes[i]);
            // Only the end of each message is compared, so the wording before it is left
            // unchecked.
            assertEquals(ends[i], dialog.getMessage().substring(dialog.getMessage().length() - ends[i].length()));
            // Only RESULT_OK gets the thumbs-up icon; every failure code here, the unmatched one
            // included, gets the error icon.
            assertEquals(i == 0 ? R.drawable.thumb_up : R.drawable.dialog_error, dialog.icon);
        }
    }
}
