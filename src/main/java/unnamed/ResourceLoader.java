package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads resources of the MIDlet suite's jar.
 */
public final class ResourceLoader {
    /** The class-path resource at path ("/img/warning.png"); IOException when there is none. */
    public InputStream read(String path) throws IOException {
        // A path without a leading '/' is looked up relative to this class's package.
        final InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("No resource " + path);
        }
        return in;
    }
}
