package unnamed;

import java.util.Hashtable;

/**
 * Told how a page load goes: completed with the page, failed with the cause, or how far it got.
 */
public interface ScreenListener {
    void pageLoadCompleted(String url, String method, Hashtable params, PageData page);
    void pageLoadFailed(String url, String method, Hashtable params, Throwable err);
    /**
     * Progress reports carry no params, only how far the load has got and the page width.
     */
    void pageLoadProgress(String url, String method, byte percent, int pageWidth);
}
