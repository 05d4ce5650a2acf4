package unnamed;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Listener of one device inquiry, and the lock DeviceScanTask waits on until it completes. The
 * phones found go to the runner's device list, but not one already sent to in this run.
 */
final class InquiryListener implements DiscoveryListener {
    /**
     * The runner whose device list and send status this inquiry reads and fills.
     */
    private final CampaignRunner runner;

    InquiryListener(CampaignRunner runner) {
        this.runner = runner;
        // The device list is emptied when the listener is made, so each inquiry starts from no
        // phones.
        CampaignRunner.getDevices(runner).removeAllElements();
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
        // A phone is skipped when its address is already in the send status or the phone is
        // already listed.
        if (!CampaignRunner.getSendStatus(runner).containsKey(device.getBluetoothAddress())
                && !CampaignRunner.getDevices(runner).contains(device)) {
            CampaignRunner.getDevices(runner).addElement(device);
        }
    }

    /**
     * Synchronized because notifyAll needs this object's monitor, the one DeviceScanTask waits on.
     */
    public synchronized void inquiryCompleted(int discType) {
        notifyAll();
    }

    public void servicesDiscovered(int transID, ServiceRecord[] records) {
    }

    public void serviceSearchCompleted(int transID, int respCode) {
    }
}
