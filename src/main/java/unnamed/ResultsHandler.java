package unnamed;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
final class ResultsHandler implements DiscoveryListener {
    ResultsHandler(CampaignRunner r) {}
    public void deviceDiscovered(RemoteDevice d, DeviceClass c) {}
    public void servicesDiscovered(int t, ServiceRecord[] s) {}
    public void serviceSearchCompleted(int t, int r) {}
    public void inquiryCompleted(int t) {}
}
