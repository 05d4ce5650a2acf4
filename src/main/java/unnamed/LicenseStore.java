package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The licence the server granted, as one record (key name "reg" or "trial", and the key) in the
 * record store "licence".
 */
public final class LicenseStore {
    private static final String NAME = "licence";
    private String keyName;
    private String value;

    /**
     * Reads the record and sets LicenseState.trialActive from its key name. Throws
     * LicenseException when no record is stored, AlertBuildException when it cannot be read.
     */
    public void load() throws AlertBuildException, LicenseException {
        RecordStore rs = null;
        try {
            // false: a missing store is not created; it throws RecordStoreNotFoundException.
            rs = RecordStore.openRecordStore(NAME, false);
            final RecordEnumeration records = rs.enumerateRecords(null, null, false);
            // A store with no record is treated the same as no store.
            if (!records.hasNextElement()) {
                throw new LicenseException("No licence stored");
            }
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
            keyName = in.readUTF();
            value = in.readUTF();
        } catch (RecordStoreNotFoundException e) {
            throw new LicenseException("No licence stored");
        } catch (RecordStoreException e) {
            throw new AlertBuildException();
        } catch (IOException e) {
            throw new AlertBuildException();
        } finally {
            close(rs);
        }
        // Reached only after a full read; on any exception the trial flag keeps its earlier value.
        LicenseState.trialActive = "trial".equals(keyName);
    }

    public void setKeyName(String name) {
        keyName = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Stores the key name and value, over the record stored before. */
    public void save() throws IOException {
        // keyName and value must both be set first; writeUTF throws NullPointerException on null.
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(keyName);
        out.writeUTF(value);
        final byte[] data = bytes.toByteArray();
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(NAME, true);
            final RecordEnumeration records = rs.enumerateRecords(null, null, false);
            // The first record is overwritten, so the store holds at most one licence.
            if (records.hasNextElement()) {
                rs.setRecord(records.nextRecordId(), data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        } finally {
            close(rs);
        }
    }

    /**
     * A failure to close is only printed, so it never hides the result or exception of load or
     * save.
     */
    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }
}
