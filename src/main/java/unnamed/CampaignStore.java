package unnamed;

import java.io.IOException;
import javax.microedition.rms.RecordStoreException;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class CampaignStore {
    public void open(String name) throws IOException {}
    public void add(Campaign c) throws RecordStoreException {}
    public Campaign get(int i) throws RecordStoreException { return null; }
    public void persist(String name) throws IOException {}
}
