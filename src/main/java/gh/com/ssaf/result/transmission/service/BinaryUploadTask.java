/*
 * Uploads the first file in params as the raw request body, reports that file's length as the body
 * length, and records its absolute path once the upload succeeds; any further files in the list
 * are not used here.
 */
package gh.com.ssaf.result.transmission.service;

import gh.com.ssaf.result.transmission.service.http.HttpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BinaryUploadTask extends HttpUploadTask
{
    @Override
    protected long getBodyLength() throws UnsupportedEncodingException
    {
        return params.getFiles().get(0).length();
    }

    @Override
    protected void writeBody(HttpConnection cnn) throws IOException
    {
        writeStream(params.getFiles().get(0).getStream());
    }

    @Override
    protected void onSuccessfulUpload()
    {
        addSuccessfullyUploadedFile(params.getFiles().get(0).getAbsolutePath());
    }
}
