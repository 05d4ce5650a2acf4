package unnamed;

import java.util.Stack;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Listener of the OBEX Object Push service searches of one scan, and the lock DeviceScanTask waits
 * on for each. A phone's first push service gets the campaign's file through a pooled
 * ObexSendTask, run here, so that one send ends before the scan goes on to the next phone.
 */
final class ResultsHandler implements DiscoveryListener {
    private final CampaignRunner runner;

    ResultsHandler(CampaignRunner runner) {
        this.runner = runner;
    }

    public void servicesDiscovered(int transID, ServiceRecord[] records) {
        // Only the first record is used, without authentication or encryption; a record with no
        // URL is passed over.
        String url = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        if (url == null) {
            return;
        }
        Stack tasks = CampaignRunner.getTaskPool(runner).tasks;
        ObexSendTask task = tasks.empty() ? new ObexSendTask(runner) : (ObexSendTask) tasks.pop();
        RemoteDevice device = records[0].getHostDevice();
        task.url = url;
        task.key = device.getBluetoothAddress();
        try {
            // false: a cached name is used and the phone is not asked again; if that fails, the
            // address stands as the name.
            task.recipient = device.getFriendlyName(false);
        } catch (Exception e) {
            // a phone gone out of range (BlueCove's emulator throws a RuntimeException then)
            task.recipient = task.key;
        }
        // Runs on this thread, so the next search waits until this send ends.
        task.run();
    }

    /**
     * Synchronized because notifyAll needs this object's monitor, the one DeviceScanTask waits on.
     */
    public synchronized void serviceSearchCompleted(int transID, int respCode) {
        notifyAll();
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
    }

    public void inquiryCompleted(int discType) {
    }
}
