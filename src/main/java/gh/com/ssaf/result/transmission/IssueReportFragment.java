/*
 * Dialog for texting an issue report about a polling station. One static instance is reused, and
 * each newInstance call replaces its "pollingStation" argument, which appears in the heading.
 * Sending registers one receiver for the sent broadcast and one for the delivered broadcast, on
 * the activity; each reports the outcome in a toast and unregisters when its broadcast first
 * arrives. The PendingIntents built in onCreate carry those broadcasts. SmsData is a background
 * variant that tries several numbers in turn and stops once a delivery is recorded.
 */
package gh.com.ssaf.result.transmission;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class IssueReportFragment extends DialogFragment
{
    /**
     * Shared across calls; newInstance creates it only once.
     */
    private static IssueReportFragment fragment;
    public static IssueReportFragment newInstance(String title) {
        if(fragment==null) {
            fragment = new IssueReportFragment();
            fragment.setArguments(new Bundle(1));
        }
        fragment.getArguments().putString("pollingStation", title);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These action strings must match the IntentFilters registered in both sendSMS methods, or
        // the receivers never fire.
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents use request code 0, but their actions differ, so they stay two
        // separate broadcasts.
        Intent sentIntent = new Intent(SENT);
        Intent deliveryIntent = new Intent(DELIVERED);

        /*Create Pending Intents*/
        sentPI = PendingIntent.getBroadcast(getContext(), 0,
                sentIntent, 0);

        deliveredPI = PendingIntent.getBroadcast(getContext(), 0,
                deliveryIntent, 0);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_message, container, false);

        TextView topic = (TextView) view.findViewById(R.id.topic);
        // Produces a heading such as "<report_issue text>@ <station>" from the argument set in
        // newInstance.
        topic.setText(String.format(Locale.getDefault(), "%s@ %s", getString(R.string.report_issue),
                getArguments().getString("pollingStation")));

        messager = (EditText) view.findViewById(R.id.report);

        View btn = view.findViewById(R.id.cancel);
        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn = view.findViewById(R.id.send);
        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after sending; the receivers are registered on the
                // activity, so they still fire after dismissal.
                sendSMS("5556", messager.getText().toString());
                dismiss();
            }
        });

        return view;
    }

    private PendingIntent sentPI, deliveredPI;
    private EditText messager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void sendSMS(String phoneNumber, String message)
    {
        // An empty message sends nothing and registers no receivers.
        if(message.length()==0) return;

        final FragmentActivity context = getActivity();

        BroadcastReceiver smsSentReceiver = new BroadcastReceiver(){
            // Counts arrivals so that only the first sent broadcast unregisters and shows a toast;
            // any later one is ignored.
            int cnt = 0;
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if(cnt++>0) return;
                context.unregisterReceiver(this);
                // A sent broadcast with RESULT_OK means the message left the device; any other
                // result code shows the failure text.
                Toast.makeText(ctx, getResultCode() == Activity.RESULT_OK ? "Issue has been reported to the centre"
                        : "Failed to deliver issue to the Collation Center", Toast.LENGTH_SHORT).show();
            }

        };
        context.registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));

        BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Unregisters on the first delivery report; result codes other than OK and
                // CANCELED show no toast.
                context.unregisterReceiver(this);
                switch (getResultCode()) {

                    case Activity.RESULT_OK:
                        Toast.makeText(ctx,"Issue reported to the Collation Center",
                                Toast.LENGTH_LONG).show();
                        break;

                    case Activity.RESULT_CANCELED:
                        Toast.makeText(ctx,"Failed to deliver issue to the Collation Center",
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }

        };
        context.registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));

        SmsManager sms = SmsManager.getDefault();

        // A null service-centre address makes SmsManager use the default centre.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

    }


    /**
     * Takes the message in mess[0] and phone numbers in mess[1..], and sends to each number in
     * order until a delivery is recorded.
     */
    class SmsData extends AsyncTask<String, Void, Void>
    {
        /**
         * Written by receivers on the main thread and read by doInBackground on a worker thread,
         * hence volatile.
         */
        volatile long timeSent = 0, timeDelivered = 0;

        public void setTimeDelivered(long timeDelivered) {
            this.timeDelivered = timeDelivered;
        }

        public void setTimeSent(long timeSent) {
            this.timeSent = timeSent;
        }

        @Override
        protected Void doInBackground(String... mess)
        {

            message = mess[0];

            for(int i = 1; i < mess.length; i++)
                try {
                    sendSMS(mess[i]);

                    // Delivery is detected when the delivered time exceeds the sent time; both
                    // start at 0, so this is false before any report arrives.
                    if(timeSent<timeDelivered)
                        return null;

                    // Gives each number 20 seconds for a delivery report; with numbers A and B, B
                    // is tried only if A has none in that time.
                    Thread.sleep(20000, 0);

                    // delivered: stop, otherwise proceed to the next phone number
                    if(timeSent<timeDelivered)
                        return null;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            return null;
        }

        @Override
        protected void onPostExecute(Void feed)
        {}

        String message, primePhoneNr;

        public void sendSMS(String phoneNumber)
        {
            // message is set from mess[0] in doInBackground before this is called.
            if(message.length()==0) return;

            final FragmentActivity context = getActivity();

            BroadcastReceiver smsSentReceiver = new BroadcastReceiver(){
                int cnt = 0;
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    if(cnt++>0) return;
                    context.unregisterReceiver(this);
                    // Records the sent time once, guarded by cnt as in the outer sendSMS.
                    setTimeSent(System.currentTimeMillis());
                }

            };
            context.registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));

            BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver(){

                @Override
                public void onReceive(Context ctx, Intent intent) {
                    context.unregisterReceiver(this);
                    switch (getResultCode()) {

                        case Activity.RESULT_OK:
                            // Setting the delivered time makes timeSent < timeDelivered true,
                            // which ends the loop in doInBackground.
                            setTimeDelivered(System.currentTimeMillis());
                            Toast.makeText(ctx,"Issue reported to the Collation Center",
                                    Toast.LENGTH_LONG).show();
                            break;

                        case Activity.RESULT_CANCELED:
                            Toast.makeText(ctx,"Failed to deliver issue to the Collation Center",
                                    Toast.LENGTH_LONG).show();
                            break;
                    }
                }

            };
            context.registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));

            SmsManager smsManager = SmsManager.getDefault();

            smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

        }
    }
}
