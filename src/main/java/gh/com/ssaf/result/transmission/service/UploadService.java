/*
 * Each start command builds its own stack, parameters and task, runs the task on an AsyncTask and
 * ends with its own broadcast and stop request. The response code broadcast is 0 when the task
 * ended on an IOException before a reply was read.
 */
package gh.com.ssaf.result.transmission.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import gh.com.ssaf.result.transmission.service.http.HurlStack;

/**
 * Uploads the file named by EXTRA_FILE to EXTRA_URL off the main thread, then broadcasts the
 * outcome on getActionBroadcast(): the response code and the paths uploaded.
 */
public class UploadService extends Service
{
    /** Prefix of the broadcast action, set by the application at start. */
    public static String NAMESPACE = "gh.com.ssaf.result.transmission";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_UPLOADED_FILES = "uploadedFiles";

    public static String getActionBroadcast()
    {
        // Receivers must register for this exact string, so NAMESPACE has to be set before any
        // upload ends.
        return NAMESPACE + ".uploadservice.broadcast.status";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        HttpUploadTask.Parameters params = new HttpUploadTask.Parameters(
                intent.getStringExtra(EXTRA_URL), "POST", intent.getStringExtra(EXTRA_FILE));
        final HttpUploadTask task = new BinaryUploadTask().init(new HurlStack(), params);

        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                task.run();
                return null;
            }

            @Override
            protected void onPostExecute(Void result)
            {
                // onPostExecute runs on the main thread once doInBackground has returned, so the
                // task's fields are read only after it finished.
                sendBroadcast(new Intent(getActionBroadcast())
                        .putExtra(EXTRA_RESPONSE_CODE, task.responseCode)
                        .putStringArrayListExtra(EXTRA_UPLOADED_FILES, task.getSuccessfullyUploadedFiles()));
                // stopSelf with this start id stops the service only if no later start has
                // arrived, so an upload begun by a later start keeps it alive.
                stopSelf(startId);
            }
        }.execute();
        // If the process is killed, the service is not restarted, so an upload in progress then is
        // not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
