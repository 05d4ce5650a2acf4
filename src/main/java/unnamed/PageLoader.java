package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads pages: "file://path" from the class path, "http://..." over HttpConnection. The content
 * type (without its parameters) picks the handler; UnsupportedContentHandler takes any other type.
 */
public abstract class PageLoader {
    public ScreenListener listener;
    /** ContentHandlers by content type. */
    final Hashtable handlers = new Hashtable();
    /**
     * A waiting meta refresh waits on this lock; dropRefresh wakes it to drop it.
     */
    private final Object refreshLock = new Object();
    /**
     * volatile: set on the UI thread by cancelLoad and read on the loading thread.
     */
    private volatile boolean cancelled;

    static Object getRefreshLock(PageLoader loader) {
        return loader.refreshLock;
    }

    /** Loads the page on its own thread (AsyncPageLoader); a waiting meta refresh is dropped. */
    public void load(String url, String method, Hashtable headers, byte[] body) {
        // The flag is reset first, so a cancel from an earlier page does not mark this one.
        cancelled = false;
        dropRefresh();
        new AsyncPageLoader(this, url, method, headers, body).start();
    }

    /** Loads the page on this thread and hands it to the listener. */
    public void open(String url, String method, Hashtable headers, byte[] body) throws IOException {
        cancelled = false;
        listener.pageLoadCompleted(url, method, headers, loadPage(url, method, headers, body));
    }

    /** The page being loaded comes back cancelled, and a waiting meta refresh is dropped. */
    public void cancelLoad() {
        cancelled = true;
        dropRefresh();
    }

    private void dropRefresh() {
        // notifyAll needs the monitor of the lock.
        synchronized (refreshLock) {
            refreshLock.notifyAll();
        }
    }

    PageData loadPage(String url, String method, Hashtable headers, byte[] body) throws IOException {
        final int width = ScreenManager.getInstance().getWidth();
        listener.pageLoadProgress(url, method, (byte) 0, width);
        final Request request = request(url, method, headers, body);
        String type = request.getContentType() == null ? "" : request.getContentType();
        // Parameters are cut off, so "text/html; charset=UTF-8" looks up "text/html". A missing
        // type becomes "" and goes to UnsupportedContentHandler.
        if (type.indexOf(';') != -1) {
            type = type.substring(0, type.indexOf(';'));
        }
        final ContentHandler handler = (ContentHandler) handlers.get(type.trim());
        final PageData page = (handler != null ? handler : new UnsupportedContentHandler()).handle(request);
        // Copied after the handler has run, so a cancel made during the load still marks the page.
        page.cancelled = cancelled;
        listener.pageLoadProgress(url, method, (byte) 100, width);
        return page;
    }

    private static Request request(String url, String method, Hashtable headers, byte[] body) throws IOException {
        if (url.startsWith("file://")) {
            final String path = url.substring(6);
            return new Request(url, path.endsWith("html") ? "application/xhtml+xml" : "application/octet-stream",
                    new ResourceLoader().read(path), null);
        }
        final HttpConnection connection = (HttpConnection) Connector.open(url);
        // Method and headers must be set before the body or response code is asked for, while the
        // connection is still in its setup state.
        connection.setRequestMethod(method);
        // With no headers, an empty enumeration is used, so nothing is set.
        for (Enumeration keys = headers != null ? headers.keys() : new Hashtable().keys(); keys.hasMoreElements();) {
            final String key = (String) keys.nextElement();
            connection.setRequestProperty(key, (String) headers.get(key));
        }
        if (body != null) {
            final OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
        }
        final int code = connection.getResponseCode();
        if (code != HttpConnection.HTTP_OK) {
            // Closed here only on failure; otherwise the connection goes to the Request, and
            // Request.close closes it.
            connection.close();
            throw new IOException("HTTP " + code + " " + url);
        }
        return new Request(url, connection.getType(), connection.openInputStream(), connection);
    }
}
