/*
 * Handles requests with a content type that cannot be shown. It logs a warning, returns a PageData
 * whose localized message names the type and URL, with status 2, and closes the request, logging a
 * close failure instead of throwing it.
 */
package unnamed;

import java.io.IOException;

public final class UnsupportedContentHandler implements ContentHandler {

    public PageData handle(Request request) {
        PageData data = new PageData(request.getUrl());
        Log.warn("Unsupported content-type: " + request.getContentType()
                + ". Requested URL: " + request.getUrl());

        data.setMessage(Strings.get("Usupported content type") + " "
                + request.getContentType() + ". "
                + Strings.get("Cannot open file on location") + ": "
                + request.getUrl());
        data.setStatus((byte) 2);

        try {
            request.close();
        } catch (IOException ex) {
            Log.warn("Failed to close response.", ex);
        }
        return data;
    }
}
