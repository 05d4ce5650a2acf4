package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.UUID;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class CampaignRunner {
    DiscoveryAgent agent;
    DataEntry request;
    Status statusBar;
    Status failureHandler;
    static final class Status { void showSuccess() {} void showFailure() {} void handleFailure() {} }
    static final class Pool { Stack tasks = new Stack(); }
    public static CampaignRunner create(Campaign c) throws BluetoothStateException { return new CampaignRunner(); }
    public void setListener(RunListener l) {}
    public void start() {}
    public void pause() {}
    public void resume() {}
    public void stop() {}
    public String getState() { return "Stopped"; }
    static void setStatus(CampaignRunner r, String s) {}
    static String getState(CampaignRunner r) { return r.getState(); }
    static Vector getDevices(CampaignRunner r) { return new Vector(); }
    static void setInquiryListener(CampaignRunner r, InquiryListener l) {}
    static InquiryListener getInquiryLock(CampaignRunner r) { return null; }
    static void setResultsHandler(CampaignRunner r, ResultsHandler h) {}
    static ResultsHandler getResultsLock(CampaignRunner r) { return null; }
    static UUID[] getUuidSet(CampaignRunner r) { return null; }
    static Hashtable getSendStatus(CampaignRunner r) { return new Hashtable(); }
    static Pool getTaskPool(CampaignRunner r) { return new Pool(); }
}
