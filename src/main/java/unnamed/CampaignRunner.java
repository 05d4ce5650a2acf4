package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;

/**
 * Runs a campaign: a DeviceScanTask on a timer looks for phones (again after each scan while
 * running), and each phone found offering OBEX Object Push gets the campaign's file once per run
 * through a pooled ObexSendTask. States: "Running", "Paused", "Stopped".
 */
public final class CampaignRunner {
    /** Rescan delay in ms; a scan that takes longer is followed at once. */
    private static final long SCAN_PERIOD = 2000;

    DiscoveryAgent agent;
    /** The campaign's content: name, value (file URL), label (MIME type), data (the bytes). */
    DataEntry request;
    final Campaign campaign;
    /** The outcome of each send goes to the campaign's counts and the running screen. */
    final Status statusBar = new Status();
    final Status failureHandler = statusBar;
    String status = "";
    private String state = "Stopped";
    private final Vector devices = new Vector();
    private final Hashtable sendStatus = new Hashtable();
    private final Pool pool = new Pool();
    private final UUID[] uuidSet = {new UUID(0x1105)};
    private InquiryListener inquiryListener;
    private ResultsHandler resultsHandler;
    private RunListener listener;
    private Timer timer;
    private TimerTask scan;

    final class Status {
        void showSuccess() {
            campaign.incrementSuccessCount();
            update();
        }

        void showFailure() {
            campaign.incrementFailedCount();
            update();
        }

        /** A phone's service search could not be made; the scan goes on with the next phone. */
        void handleFailure() {
            setStatus(CampaignRunner.this, "Service search failed");
        }
    }

    static final class Pool {
        final Stack tasks = new Stack();
    }

    private CampaignRunner(Campaign campaign) {
        this.campaign = campaign;
        this.request = campaign.getTarget();
    }

    public static CampaignRunner create(Campaign campaign) throws BluetoothStateException {
        CampaignRunner runner = new CampaignRunner(campaign);
        runner.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        return runner;
    }

    public void setListener(RunListener listener) {
        this.listener = listener;
        update();
    }

    /** Resumed, the next scan waits on the one timer thread until a scan under way has ended. */
    public synchronized void start() {
        state = "Running";
        if (timer == null) {
            timer = new Timer();
        }
        scan = new DeviceScanTask(this);
        timer.schedule(scan, 0, SCAN_PERIOD);
        setStatus(this, "Started");
    }

    /** No new scan or send starts until resume; a send under way ends first. */
    public synchronized void pause() {
        if (state.equals("Running")) {
            scan.cancel();
            halt("Paused");
        }
    }

    public synchronized void resume() {
        if (state.equals("Paused")) {
            start();
        }
    }

    public synchronized void stop() {
        if (!state.equals("Stopped")) {
            timer.cancel();
            halt("Stopped");
        }
    }

    private void halt(String newState) {
        state = newState;
        if (inquiryListener != null) {
            agent.cancelInquiry(inquiryListener);
        }
        update();
    }

    public String getState() {
        return state;
    }

    private void update() {
        if (listener != null) {
            listener.update(this);
        }
    }

    static void setStatus(CampaignRunner runner, String status) {
        runner.status = status;
        runner.update();
    }

    static String getState(CampaignRunner runner) {
        return runner.state;
    }

    static Vector getDevices(CampaignRunner runner) {
        return runner.devices;
    }

    static void setInquiryListener(CampaignRunner runner, InquiryListener listener) {
        runner.inquiryListener = listener;
    }

    static InquiryListener getInquiryLock(CampaignRunner runner) {
        return runner.inquiryListener;
    }

    static void setResultsHandler(CampaignRunner runner, ResultsHandler handler) {
        runner.resultsHandler = handler;
    }

    static ResultsHandler getResultsLock(CampaignRunner runner) {
        return runner.resultsHandler;
    }

    static UUID[] getUuidSet(CampaignRunner runner) {
        return runner.uuidSet;
    }

    /** Bluetooth address -> "recipient|state" of each phone sent to in this run. */
    static Hashtable getSendStatus(CampaignRunner runner) {
        return runner.sendStatus;
    }

    static Pool getTaskPool(CampaignRunner runner) {
        return runner.pool;
    }
}
