/*
 * Adapts HttpURLConnection to HttpConnection: each request sends a raw octet-stream body of a
 * declared fixed length, and the output stream is opened only when the first bytes are written.
 */
package gh.com.ssaf.result.transmission.service.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpStack on java.net.HttpURLConnection.
 */
public class HurlStack implements HttpStack
{
    @Override
    public HttpConnection createNewConnection(String url, String method) throws IOException
    {
        final HttpURLConnection cnn = (HttpURLConnection) new URL(url).openConnection();
        cnn.setDoOutput(true);
        cnn.setRequestMethod(method);
        cnn.setRequestProperty("Content-Type", "application/octet-stream");

        return new HttpConnection()
        {
            private OutputStream body;

            @Override
            public void setTotalBodyBytes(long totalBodyBytes)
            {
                // Fixed-length mode streams without buffering the whole body, but the bytes
                // written must then match this count or HttpURLConnection fails the request; it
                // has to be set before the connection opens.
                cnn.setFixedLengthStreamingMode(totalBodyBytes);
            }

            @Override
            public void writeBody(byte[] bytes, int length) throws IOException
            {
                if (body == null) body = cnn.getOutputStream();
                body.write(bytes, 0, length);
            }

            @Override
            public int getResponseCode() throws IOException
            {
                // Closing the body first finishes the upload, so the response can be read.
                if (body != null) body.close();
                return cnn.getResponseCode();
            }

            @Override
            public void close()
            {
                cnn.disconnect();
            }
        };
    }
}
