package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Stack;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import org.junit.BeforeClass;
import org.junit.Test;

import com.intel.bluetooth.EmulatorTestsHelper;

/** The runner's state rules and its send pool, on BlueCove's in-process emulated radio. */
public class CampaignRunnerTest {
    @BeforeClass
    public static void radio() {
        EmulatorTestsHelper.startInProcessServer();
    }

    static CampaignRunner runner() throws Exception {
        final DataEntry content = new DataEntry("ad.txt", "file:///root1/ad.txt");
        content.setLabel("text/plain");
        content.setData("ad".getBytes());
        final Campaign campaign = new Campaign();
        campaign.setTarget(content);
        return CampaignRunner.create(campaign);
    }

    /** The OBEX Object Push record of a phone that is not (or no longer) in range. */
    static ServiceRecord record(String address) {
        final RemoteDevice device = new RemoteDevice(address) {
        };
        return (ServiceRecord) Proxy.newProxyInstance(ServiceRecord.class.getClassLoader(), new Class[] {ServiceRecord.class},
                (proxy, method, args) -> method.getName().equals("getHostDevice") ? device : "btgoep://" + address + ":1");
    }

    @Test
    public void pauseResumeAndStopFollowTheState() throws Exception {
        final CampaignRunner runner = runner();
        runner.pause();
        runner.resume();
        assertEquals("Stopped", runner.getState());
        runner.start();
        runner.resume();
        assertEquals("Running", runner.getState());
        Phone.waitFor(() -> runner.status.equals("Devices scan started"));
        runner.pause();
        assertEquals("Paused", runner.getState());
        runner.status = "";
        Thread.sleep(3000); // past the rescan delay: no scan starts while paused
        assertEquals("", runner.status);
        runner.resume();
        assertEquals("Running", runner.getState());
        Phone.waitFor(() -> runner.status.equals("Devices scan started"));
        runner.stop();
        runner.resume();
        runner.pause();
        assertEquals("Stopped", runner.getState());
    }

    @Test
    public void aSendTaskGoesBackToThePoolAndEachPhoneIsSentToOnce() throws Exception {
        final CampaignRunner runner = runner();
        final Stack pool = CampaignRunner.getTaskPool(runner).tasks;
        new ResultsHandler(runner).servicesDiscovered(1, new ServiceRecord[] {record("0B1000000077")});
        assertEquals(1, pool.size());
        final Object task = pool.peek();
        new ResultsHandler(runner).servicesDiscovered(2, new ServiceRecord[] {record("0B1000000078")});
        assertEquals(1, pool.size());
        assertSame(task, pool.peek());
        assertEquals(2, runner.campaign.getFailedCount());
        assertEquals("0B1000000078|failed", CampaignRunner.getSendStatus(runner).get("0B1000000078"));

        final InquiryListener inquiry = new InquiryListener(runner);
        inquiry.deviceDiscovered(record("0B1000000077").getHostDevice(), null);
        inquiry.deviceDiscovered(record("0B1000000079").getHostDevice(), null);
        inquiry.deviceDiscovered(record("0B1000000079").getHostDevice(), null);
        assertEquals(1, CampaignRunner.getDevices(runner).size());
        assertEquals("0B1000000079", ((RemoteDevice) CampaignRunner.getDevices(runner).elementAt(0)).getBluetoothAddress());
    }
}
