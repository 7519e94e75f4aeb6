package gh.com.ssaf.result.transmission.service.http;

import java.io.IOException;

/**
 * One request to the end point: the body is declared, written, then the answer is read.
 */
public interface HttpConnection
{
    /**
     * Declares the body's length in bytes before any of it is written.
     */
    void setTotalBodyBytes(long totalBodyBytes);

    /**
     * Writes the first length bytes of the buffer to the body.
     */
    void writeBody(byte[] bytes, int length) throws IOException;

    /**
     * Finishes the request and gives the server's response code.
     */
    int getResponseCode() throws IOException;

    /**
     * Releases the connection. run calls it whether or not the request succeeded.
     */
    void close();
}
