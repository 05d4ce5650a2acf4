package unnamed;

import java.util.Hashtable;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public interface ScreenListener {
    void pageLoadCompleted(String url, String method, Hashtable params, PageData page);
    void pageLoadFailed(String url, String method, Hashtable params, Throwable err);
    void pageLoadProgress(String url, String method, byte percent, int pageWidth);
}
