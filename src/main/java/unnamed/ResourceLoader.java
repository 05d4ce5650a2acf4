package unnamed;

import java.io.IOException;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class ResourceLoader {
    public java.io.InputStream read(String path) throws IOException { throw new IOException(path); }
}
