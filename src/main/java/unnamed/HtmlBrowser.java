package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import com.tormezo.rc.RichClientMidlet;

/**
 * The rich client's browser: a PageLoader that shows each page on one full-screen pane whose
 * commands and keys go to the MIDlet; XHTML pages become widgets (XhtmlContentHandler).
 */
public final class HtmlBrowser extends PageLoader {
    private final RichClientMidlet app;
    private ScrollPane pane;

    public HtmlBrowser(RichClientMidlet app) {
        this.app = app;
        listener = app;
        final XhtmlContentHandler xhtml = new XhtmlContentHandler(app);
        handlers.put("application/xhtml+xml", xhtml);
        handlers.put("text/html", xhtml);
    }

    /** The pane is the current screen while a page loads, so the MIDlet can set its soft keys. */
    private void showPane() {
        if (pane == null) {
            pane = new ScrollPane(new Container(new BoxLayout(1)), 1, true);
            pane.setCommandListener(app);
            pane.setKeyListener(app);
        }
        if (ScreenManager.getInstance().getCurrent() != pane) {
            ScreenManager.getInstance().show(pane);
        }
    }

    public void load(String url, String method, Hashtable headers, byte[] body) {
        showPane();
        super.load(url, method, headers, body);
    }

    public void open(String url, String method, Hashtable headers, byte[] body) throws IOException {
        showPane();
        super.open(url, method, headers, body);
    }

    /** Shows the page on the pane, or its message as an alert. */
    public void pageLoadCompleted(String url, String method, Hashtable params, PageData page) {
        final ScreenManager screen = ScreenManager.getInstance();
        screen.setLoading(false);
        if (page.getTargetWidget() == null) {
            screen.showAlert(page.getMessage(), page.getStatus(), (byte) 1, null, null);
        } else {
            pane.setContent(page.getTargetWidget());
            screen.show(pane);
        }
    }

    public void pageLoadFailed(String url, String method, Hashtable params, Throwable err) {
        ScreenManager.getInstance().setLoading(false);
        app.showError(err.toString());
    }

    public void pageLoadProgress(String url, String method, byte percent, int pageWidth) {
        ScreenManager.getInstance().setLoading(percent < 100);
    }
}
