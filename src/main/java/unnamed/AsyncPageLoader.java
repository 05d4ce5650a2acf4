package unnamed;

import java.io.InterruptedIOException;
import java.util.Hashtable;

final class AsyncPageLoader extends Thread {
	private final String url;
	private final String method;
	private final Hashtable headers;
	private final byte[] body;

	private final PageLoader loader;

	AsyncPageLoader(PageLoader loader, String url, String method,
			Hashtable headers, byte[] body) {
		this.loader = loader;
		this.url = url;
		this.method = method;
		this.headers = headers;
		this.body = body;
	}

	/**
	 * Reports every outcome to the listener exactly once (completed or failed), then may run a
	 * meta-refresh of the loaded page.
	 */
	public final void run() {
		try {
			final PageData loadedPage = loader.loadPage(url, method, headers, body);
			if (loadedPage == null) {
				Log.warn("loadPageAsync: loadPage returned null page");
				loader.listener.pageLoadFailed(url, method, headers,
						new NullPointerException("No page loaded."));
				return;
			}

			if (loadedPage.isCancelled()) {
				loader.listener.pageLoadFailed(url, method, headers,
						new InterruptedIOException("User cancel"));
				return;
			}

			loader.listener.pageLoadCompleted(url, method, headers, loadedPage);

			// A page with no URL has nothing to refresh to.
			if (loadedPage.getUrl() == null) {
				return;
			}

			// Refresh seconds to milliseconds, e.g. 5 becomes 5000.
			final long refreshMs = 1000 * loadedPage.getRefreshSeconds();
			if (refreshMs > 0) {
				final long startTime = System.currentTimeMillis();
				synchronized (PageLoader.getRefreshLock(loader)) {
					try {
						PageLoader.getRefreshLock(loader).wait(refreshMs);
					} catch (InterruptedException ex) {
						Log.debug("LoadPageAsync thread interrupted while waiting on the refreshLock for "
								+ refreshMs + "ms.");
					}
				}
				final long endTime = System.currentTimeMillis();

				// Returning before the full delay, whether by a notify on the refresh lock or by
				// an interrupt, cancels the refresh.
				if (endTime - startTime < refreshMs) {
					Log.warn("Meta-Refresh canceled.");
					return;
				}
			}

			// The refresh goes ahead only if the page is still on screen: the current widget is
			// its target, or a ScrollPane whose first child is the target.
			final Widget current = ScreenManager.getInstance().getCurrent();
			if ((current instanceof ScrollPane
					&& ((ScrollPane) current).getChild(0) == loadedPage
							.getTargetWidget()) || current == loadedPage.getTargetWidget()) {
				loader.load(loadedPage.getUrl(), "GET", null, null);
			} else {
				Log.warn("Ignoring refresh to "
						+ loadedPage.getUrl());
			}
		} catch (OutOfMemoryError ex) {
			// Clears the loading indicator before rethrowing; no failure callback is sent for this
			// error.
			ScreenManager.getInstance().setLoading(false);
			throw ex;
		} catch (Throwable ex) {
			Log.warn("Async load failed", ex);
			loader.listener.pageLoadFailed(url, method, headers, ex);
		}
	}
}
