package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** LicenseManager's questions and reply handling, against the test phone's licence server; LicenseStore. */
public class LicenseTest {
    /** The listener's calls, as "method arguments". */
    private final Vector<String> got = new Vector<String>();
    private final LicenseManager manager = new LicenseManager((LicenseListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {LicenseListener.class}, (p, m, args) -> {
                got.add(m.getName() + " " + String.join(" ", Arrays.copyOf(args, args.length, String[].class)));
                return null;
            }));

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start("com.belterio.btmarketee.BTMarketee");
    }

    private String answer(String reply, Runnable ask) throws Exception {
        Phone.licence = reply;
        got.clear();
        Phone.asked.clear();
        ask.run();
        Phone.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private String register(String reply) throws Exception {
        return answer(reply, () -> manager.register("K 1"));
    }

    private String trial(String reply) throws Exception {
        return answer(reply, () -> manager.startTrial());
    }

    @Test
    public void repliesGoToTheirCallbacks() throws Exception {
        Phone.licence = "NEW\n2.0\nhttp://h/x";
        manager.init();
        Phone.waitFor(() -> !got.isEmpty());
        assertEquals("onNewVersionFound 2.0 http://h/x", got.get(0));
        assertTrue(Phone.asked.toString().contains("&op=version"));
        assertEquals("onRegisterationDone K1", register("OK\r\nreg\r\nK1\r\n"));
        assertTrue(Phone.asked.contains("product=" + AppConfig.getProperty("UIEProductId") + "&version="
                + AppConfig.getProperty("Version") + "&device=" + AppUtils.getDeviceId() + "&op=register&key=K%201"));
        assertEquals("onRegisterationValid trial K9", register("OK\ntrial\nK9"));
        assertEquals("onRegisterationError Bad key", register("REFUSED\nBad key"));
        assertEquals("onTrialValid T1", trial("OK\ntrial\nT1"));
        assertEquals("onTrialNotValid No trial", trial("REFUSED\nNo trial"));
    }

    @Test
    public void badRepliesAndNoServerAreErrors() throws Exception {
        Phone.licence = "REFUSED\nNo newer version";
        manager.init();
        assertEquals("onRegisterationError Licence server: unreadable reply", register("OK\nreg"));
        assertEquals("onRegisterationError Licence server: unexpected reply", register("NEW\n2\nhttp://h/x"));
        assertEquals("onRegisterationError Enter the key", answer("OK\nreg\nK", () -> manager.register(" ")));
        assertFalse(Phone.asked.toString().contains("op=register"));

        final String port = System.getProperty("http.proxyPort");
        final ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        closed.close();
        try {
            assertTrue(register("OK\nreg\nK1").startsWith("onRegisterationError Licence server: "));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        final String product = AppConfig.getProperty("UIEProductId");
        AppConfig.set("UIEProductId", null);
        try {
            manager.init();
            fail("init without a product id");
        } catch (AlertTypeException expected) {
        } finally {
            AppConfig.set("UIEProductId", product);
        }
    }

    @Test
    public void storeKeepsOneRecordAndTellsTrials() throws Exception {
        try {
            new LicenseStore().load();
            fail("nothing stored");
        } catch (LicenseException expected) {
        }
        final LicenseStore store = new LicenseStore();
        store.setKeyName("trial");
        store.setValue("T1");
        store.save();
        new LicenseStore().load();
        assertTrue(LicenseState.trialActive);
        store.setKeyName("reg");
        store.setValue("R1");
        store.save();
        new LicenseStore().load();
        assertFalse(LicenseState.trialActive);

        final RecordStore rs = RecordStore.openRecordStore("licence", false);
        assertEquals(1, rs.getNumRecords());
        final int id = rs.enumerateRecords(null, null, false).nextRecordId();
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        assertEquals("reg R1", in.readUTF() + " " + in.readUTF());
        rs.setRecord(id, new byte[] {0, 9}, 0, 2);
        rs.closeRecordStore();
        try {
            new LicenseStore().load();
            fail("unreadable record");
        } catch (AlertBuildException expected) {
        }
    }
}
