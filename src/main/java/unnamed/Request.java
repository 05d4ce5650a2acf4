package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;

/**
 * A page's content as it is read: its URL, content type and stream, and the connection (null for a
 * class-path resource).
 */
public final class Request {
    private final String url;
    private final String contentType;
    /**
     * Package-visible so that content handlers read the content from it.
     */
    final InputStream input;
    private final Connection connection;

    Request(String url, String contentType, InputStream input, Connection connection) {
        this.url = url;
        this.contentType = contentType;
        this.input = input;
        this.connection = connection;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public void close() throws IOException {
        // The stream is closed before its connection. Class-path resources have no connection to
        // close.
        input.close();
        if (connection != null) {
            connection.close();
        }
    }
}
