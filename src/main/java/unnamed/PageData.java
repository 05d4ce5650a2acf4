package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class PageData {
    private final String url;
    public PageData(String url) { this.url = url; }
    public void setMessage(String m) {}
    public void setStatus(byte s) {}
    public String getUrl() { return url; }
    public boolean isCancelled() { return false; }
    public int getRefreshSeconds() { return 0; }
    public Widget getTargetWidget() { return null; }
}
