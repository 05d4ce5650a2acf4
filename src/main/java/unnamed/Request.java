package unnamed;

import java.io.IOException;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class Request {
    public String getUrl() { return null; }
    public String getContentType() { return null; }
    public void close() throws IOException {}
}
