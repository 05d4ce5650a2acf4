package unnamed;

/**
 * Turns the content of a request of one content type into a page.
 */
public interface ContentHandler {
    PageData handle(Request request);
}
