package unnamed;

import java.io.IOException;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class LicenseStore {
    public void load() throws AlertBuildException, LicenseException { throw new LicenseException(); }
    public void setKeyName(String name) {}
    public void setValue(String value) {}
    public void save() throws IOException {}
}
