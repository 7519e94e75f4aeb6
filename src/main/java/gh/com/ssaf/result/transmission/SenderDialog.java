/*
 * Shows the outcome of sending a result by SMS as an alert whose message and icon depend on a
 * result code. Callers get the single shared dialog from newInstance with the code, which is
 * stored both in a field and in the arguments; onCreateDialog reads it back from the arguments and
 * builds the alert. RESULT_OK gets a success message, four SmsManager error codes get their own
 * messages, and any other code gets a general error.
 */
package gh.com.ssaf.result.transmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;

public
class SenderDialog extends DialogFragment {
          /**
           * One shared instance. newInstance overwrites its result code, so each call reconfigures
           * the same dialog. The code is kept in the arguments too, for a dialog that the system
           * recreates.
           */
          private static SenderDialog dialog = new SenderDialog();
          static { dialog.setArguments(new Bundle(1)); }
          /**
           * Filled in by getMessage, together with icon.
           */
          String message = "";
          /**
           * Holds 0 until getMessage runs; onCreateDialog calls getMessage before it reads this.
           */
          int icon;
          private int resultCode = 0;

          public static SenderDialog newInstance(int rc) {
              dialog.resultCode = rc;
              dialog.getArguments().putInt("resultCode", rc);
              return dialog;
          }   @NonNull
          @Override
          public
          Dialog onCreateDialog(Bundle savedInstanceState) {
              // Reading the code from the arguments restores it for a recreated fragment, whose
              // field starts at 0.
              resultCode = getArguments().getInt("resultCode");
              return new AlertDialog.Builder(getActivity())
                             .setMessage(getMessage())
                             .setTitle("Result Transmission")
                             .setIcon(icon)
                             .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public
                                                    void onClick(DialogInterface dialog, int whichButton) {
                                                        // OK only dismisses the dialog; nothing is passed
                                                        // back to the caller.
                                                        dismiss();
                                                    }
                                                }
                             )
                             .create();
          }

          public String getMessage() {
              switch (resultCode) {
                  case Activity.RESULT_OK:
                      message = "The result has been delivered to the Collation Center";
                      icon = R.drawable.thumb_up;
                      break;
                  case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                      message = "The result couldn't be delivered due to a generic failure";
                      icon = R.drawable.dialog_error;
                      break;
                  case SmsManager.RESULT_ERROR_NO_SERVICE:
                      message = "The result couldn't be delivered because there was no network service";
                      icon = R.drawable.dialog_error;
                      break;
                  case SmsManager.RESULT_ERROR_NULL_PDU:
                      message = "The result couldn't be delivered because there is no PDU available";
                      icon = R.drawable.dialog_error;
                      break;
                  case SmsManager.RESULT_ERROR_RADIO_OFF:
                      message = "The result couldn't be delivered because the device was in Aircraft mode";
                      icon = R.drawable.dialog_error;
                      break;
                  // Any other code falls here, including 0, which is both Activity.RESULT_CANCELED
                  // and the field's default.
                  default:
                      message = "The result couldn't be delivered because there was a generic error";
                      icon = R.drawable.dialog_error;
              }
              return message;
          }
      }
