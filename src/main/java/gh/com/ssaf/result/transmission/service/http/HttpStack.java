package gh.com.ssaf.result.transmission.service.http;

import java.io.IOException;

/**
 * An interface represents the actual HTTP stack for performing requests.
 */
public interface HttpStack
{
    /**
     * Creates new connection to the end point.
     *
     * @param url
     *            The URL of the target.
     * @param method
     *            The HTTP method.

     * @return A new instance of Connection
     *
     * @throws IOException
     */
    HttpConnection createNewConnection(String url, String method) throws IOException;
}
