package unnamed;

/**
 * A loaded page: the widget that shows it, or else a message shown as an alert of its status (the
 * AlertScreen type). url is where a meta refresh goes after getRefreshSeconds, null for none.
 */
public final class PageData {
    private final String url;
    private String message;
    private byte status;
    /**
     * Filled in while the page loads; cancelled is copied from the loader at the end of loadPage.
     */
    int refreshSeconds;
    Widget targetWidget;
    boolean cancelled;

    public PageData(String url) {
        this.url = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getRefreshSeconds() {
        return refreshSeconds;
    }

    public Widget getTargetWidget() {
        return targetWidget;
    }
}
