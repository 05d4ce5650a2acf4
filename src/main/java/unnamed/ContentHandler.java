package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public interface ContentHandler {
    PageData handle(Request request);
}
