package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class LicenseManager {
    public LicenseManager(LicenseListener listener) {}
    public void init() throws AlertTypeException {}
    public void reset() {}
    public void register(String key) {}
    public void startTrial() {}
}
