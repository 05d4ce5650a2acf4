package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class CommandDispatcher {
    public void dispatch(MenuCommand c) {}
    public void dispatch(String name, Object resolved) {}
}
