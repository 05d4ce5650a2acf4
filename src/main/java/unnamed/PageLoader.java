package unnamed;

import java.io.IOException;
import java.util.Hashtable;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public class PageLoader {
    public ScreenListener listener;
    private final Object refreshLock = new Object();
    static Object getRefreshLock(PageLoader l) { return l.refreshLock; }
    public void load(String url, String method, Hashtable headers, byte[] body) {}
    public void open(String url, String method, Hashtable headers, byte[] body) throws IOException {}
    public void cancelLoad() {}
    PageData loadPage(String url, String method, Hashtable headers, byte[] body) { return null; }
    public void pageLoadCompleted(String url, String method, Hashtable params, PageData page) {}
    public void pageLoadFailed(String url, String method, Hashtable params, Throwable err) {}
    public void pageLoadProgress(String url, String method, byte percent, int pageWidth) {}
}
