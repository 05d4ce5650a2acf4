package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved campaigns: one record a campaign (Campaign.write) in a record store, and in memory the
 * same campaigns in the order they were added, so the home list and a run share one object. The
 * store index is the place in that order.
 */
public final class CampaignStore {

    final Vector campaigns = new Vector();
    /** The record ID of each campaign, by store index. */
    private final Vector ids = new Vector();
    private String name;

    /** Reads the campaigns of the named record store, made if it is not there yet; add saves there. */
    public void open(String name) throws IOException {
        this.name = name;
        try {
            final RecordStore records = RecordStore.openRecordStore(name, true);
            try {
                for (int id = 1; id < records.getNextRecordID(); id++) {
                    final byte[] data = records.getRecord(id);
                    campaigns.addElement(Campaign.read(new DataInputStream(new ByteArrayInputStream(data))));
                    ids.addElement(new Integer(id));
                }
            } finally {
                records.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    /** Saves a new campaign as the last one. A campaign without content has no title to save. */
    public void add(Campaign campaign) throws RecordStoreException {
        if (campaign.getTarget() == null) {
            throw new IllegalArgumentException("No content chosen");
        }
        final byte[] data = bytes(campaign);
        final RecordStore records = RecordStore.openRecordStore(name, true);
        try {
            ids.addElement(new Integer(records.addRecord(data, 0, data.length)));
        } finally {
            records.closeRecordStore();
        }
        campaigns.addElement(campaign);
    }

    public Campaign get(int index) throws RecordStoreException {
        if (index < 0 || index >= campaigns.size()) {
            throw new InvalidRecordIDException("No saved campaign selected");
        }
        return (Campaign) campaigns.elementAt(index);
    }

    /** Writes every campaign again, with its counts as they are now, over its record in the named store. */
    public void persist(String name) throws IOException {
        try {
            final RecordStore records = RecordStore.openRecordStore(name, true);
            try {
                for (int i = 0; i < campaigns.size(); i++) {
                    final byte[] data = bytes((Campaign) campaigns.elementAt(i));
                    records.setRecord(((Integer) ids.elementAt(i)).intValue(), data, 0, data.length);
                }
            } finally {
                records.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    private static byte[] bytes(Campaign campaign) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Campaign.write(campaign, new DataOutputStream(out));
        } catch (IOException e) {
            // Writing into memory does not fail.
        }
        return out.toByteArray();
    }
}
