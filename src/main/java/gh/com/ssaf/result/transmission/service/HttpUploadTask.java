/*
 * Runs one upload: run opens a connection from the HttpStack for the Parameters' URL and method,
 * declares the length the subclass reports, lets the subclass write the body, then reads the
 * response code. A 2xx code calls onSuccessfulUpload, while an IOException is printed and
 * swallowed. Subclasses copy file contents through writeStream and record finished paths with
 * addSuccessfullyUploadedFile, and callers read that list after run returns.
 */
package gh.com.ssaf.result.transmission.service;

import gh.com.ssaf.result.transmission.service.http.HttpConnection;
import gh.com.ssaf.result.transmission.service.http.HttpStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * An upload over HTTP: subclasses say how long the body is and write it; a 2xx answer counts as
 * success.
 */
public abstract class HttpUploadTask implements Runnable
{
    protected Parameters params;
    protected HttpStack httpStack;
    /**
     * Stays 0 when an IOException stops run before the answer is read, so callers then see no 2xx
     * code.
     */
    protected int responseCode;
    private HttpConnection connection;
    private final ArrayList<String> successfullyUploadedFiles = new ArrayList<String>();

    /**
     * Must be called before run, which uses both fields; it returns this so creation and init can
     * be chained.
     */
    public HttpUploadTask init(HttpStack httpStack, Parameters params)
    {
        this.httpStack = httpStack;
        this.params = params;
        return this;
    }

    protected abstract long getBodyLength() throws UnsupportedEncodingException;

    protected abstract void writeBody(HttpConnection cnn) throws IOException;

    protected abstract void onSuccessfulUpload();

    @Override
    public void run()
    {
        try {
            connection = httpStack.createNewConnection(params.serverUrl, params.method);
            // The length goes first because the connection must know it before any body byte is
            // written.
            connection.setTotalBodyBytes(getBodyLength());
            writeBody(connection);
            responseCode = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 201 / 100 is 2, while 302 / 100 is 3.
            if (responseCode / 100 == 2) onSuccessfulUpload();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The null check covers createNewConnection throwing before any connection was
            // assigned.
            if (connection != null) connection.close();
        }
    }

    /** Writes the whole stream into the request body and closes it. */
    protected void writeStream(InputStream stream) throws IOException
    {
        // Relies on the connection set by run, so it is meant to be called from writeBody during
        // run; each read may fill less than the 4096-byte buffer, so only count bytes are passed
        // on.
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = stream.read(buffer)) != -1)
                connection.writeBody(buffer, count);
        } finally {
            // The stream is closed even when a write fails.
            stream.close();
        }
    }

    protected void addSuccessfullyUploadedFile(String path)
    {
        successfullyUploadedFiles.add(path);
    }

    public ArrayList<String> getSuccessfullyUploadedFiles()
    {
        return successfullyUploadedFiles;
    }

    public static class Parameters
    {
        final String serverUrl;
        final String method;
        private final List<UploadFile> files = new ArrayList<UploadFile>();

        public Parameters(String serverUrl, String method, String... paths)
        {
            this.serverUrl = serverUrl;
            this.method = method;
            for (String path : paths) files.add(new UploadFile(path));
        }

        public List<UploadFile> getFiles()
        {
            return files;
        }
    }

    public static class UploadFile
    {
        private final File file;

        public UploadFile(String path)
        {
            file = new File(path);
        }

        public long length()
        {
            return file.length();
        }

        public InputStream getStream() throws IOException
        {
            return new FileInputStream(file);
        }

        public String getAbsolutePath()
        {
            return file.getAbsolutePath();
        }
    }
}
