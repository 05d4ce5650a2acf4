package com.belterio.btmarketee;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.intel.bluetooth.BlueCoveImpl;

import unnamed.Campaign;
import unnamed.DataEntry;
import unnamed.HomeScreen;
import unnamed.Phone;
import unnamed.PreviewScreen;
import unnamed.RunListener;
import unnamed.ScreenManager;
import unnamed.Widget;

/**
 * Campaign runs through BTMarketee's handlers over BlueCove's emulated radio. Setup: the app's
 * Bluetooth is this JVM's one default stack (no thread-local stacks, so MicroEmulator's MIDlet
 * threads and the runner's timer and search threads all reach it); the air server
 * (com.intel.bluetooth.rmi.Server) runs in this JVM on a free 127.0.0.1 port, with the 2 s inquiry
 * of src/test/resources/bluecove.emulator.properties; each receiving phone is the stand-in of
 * stubs/receiving-phone in its own JVM, started by its script as a user starts one.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignRunTest {
    static final File CONTENT = new File(Phone.FILES, "root1/ad.txt");
    static final File RECEIVED = new File("target/received");
    static int port;
    static BTMarketee app;
    static Process[] phones = new Process[3];

    @BeforeClass
    public static void up() throws Exception {
        port = Phone.air();
        phone(0, "");
        phone(1, "");
        CONTENT.getParentFile().mkdirs();
        Files.write(CONTENT.toPath(), "Visit us: 50% off today".getBytes());
        app = (BTMarketee) Phone.start(BTMarketee.class.getName());
        Phone.home(app);
    }

    @After
    public void stopALeftRun() {
        if (current() instanceof RunListener) {
            app.commandAction(app.stopCampCmd, current());
        }
    }

    @AfterClass
    public static void down() {
        for (Process phone : phones) {
            if (phone != null) {
                phone.destroy();
            }
        }
    }

    /** Starts receiving phone i (saving into target/received/i) and waits until it is on the air. */
    static void phone(final int i, String mode) throws Exception {
        final ProcessBuilder builder = new ProcessBuilder("bash", "stubs/receiving-phone/phone.sh", RECEIVED + "/" + i, mode);
        builder.environment().put("AIR_PORT", "" + port);
        builder.environment().put("CP", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        RECEIVED.mkdirs();
        phones[i] = builder.redirectErrorStream(true).redirectOutput(new File(RECEIVED, i + ".log")).start();
        Phone.waitFor(() -> printed(i).contains(" ready"));
    }

    /** What phone i printed. */
    static String printed(int i) throws Exception {
        return new String(Files.readAllBytes(new File(RECEIVED, i + ".log").toPath()));
    }

    /** A campaign as the wizard leaves it, run by Next on the preview. */
    static void runNewCampaign() throws Exception {
        for (int i = 0; i < phones.length; i++) {
            new File(RECEIVED, i + "/ad.txt").delete();
        }
        final DataEntry content = new DataEntry("ad.txt", "file:///root1/ad.txt");
        content.setLabel("text/plain");
        content.setData(Files.readAllBytes(CONTENT.toPath()));
        app.ActiveCampaign = new Campaign();
        app.ActiveCampaign.setTarget(content);
        app.ActiveCampaign.setTitle(content.getName());
        app.commandAction(app.nextCmd, new PreviewScreen(app));
        Phone.waitFor(() -> current() instanceof RunListener);
    }

    static Widget current() {
        return ScreenManager.getInstance().getCurrent();
    }

    /** Waits until the current screen shows what the pattern matches. */
    static void waitShown(final String regex) throws Exception {
        Phone.waitFor(() -> Phone.text(current()).matches("(?s)" + regex));
    }

    static boolean received(int i, byte[] data) throws Exception {
        final File file = new File(RECEIVED, i + "/ad.txt");
        return file.exists() && java.util.Arrays.equals(data, Files.readAllBytes(file.toPath()));
    }

    static void stop() throws Exception {
        app.commandAction(app.stopCampCmd, current());
        Phone.waitFor(() -> current() instanceof HomeScreen);
    }

    @Test
    public void a_runPushesTheFileToEveryPhone() throws Exception {
        runNewCampaign();
        waitShown("ad.txt\nStatus: .+\nSuccess: 2  Failed: 0\n(EmuDevice\\w+: success\n){2}");
        final byte[] data = Files.readAllBytes(CONTENT.toPath());
        for (int i = 0; i < 2; i++) {
            assertTrue(received(i, data));
            assertTrue(printed(i).contains("Received ad.txt (text/plain) " + data.length + " bytes"));
        }
        stop();
    }

    @Test
    public void b_aRefusingPhoneCountsAsFailedAndTheRunGoesOn() throws Exception {
        phone(2, "refuse");
        runNewCampaign();
        waitShown(".*Success: 2  Failed: 1\n(EmuDevice\\w+: (success|failed)\n){3}");
        assertTrue(printed(2).contains("Refused ad.txt (text/plain)"));
        assertFalse(new File(RECEIVED, "2/ad.txt").exists());
        assertTrue(Phone.text(current()).contains(": failed\n"));
        stop();
    }

    @Test
    public void c_pauseResumeStop() throws Exception {
        runNewCampaign();
        final Widget running = current();
        app.commandAction(app.pauseCampCmd, running);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> ScreenManager.getInstance().getCurrentWidget() != running);
        final String menu = Phone.text(ScreenManager.getInstance().getCurrentWidget());
        assertTrue(menu, menu.contains("Resume") && !menu.contains("Pause"));
        Phone.key(Phone.LEFT_SOFT);
        Thread.sleep(5000);
        assertTrue(Phone.text(running), Phone.text(running).contains("Status: Paused\nSuccess: 0  Failed: 0\n"));
        assertFalse(new File(RECEIVED, "0/ad.txt").exists() || new File(RECEIVED, "1/ad.txt").exists());
        app.commandAction(app.resumeCampCmd, running);
        waitShown(".*Success: 2 .*");
        stop();
        Phone.waitFor(() -> Phone.text(running).contains("Status: Stopped\n"));
    }

    @Test
    public void d_minimizedAndBroughtBackShowsTheRunningScreen() throws Exception {
        runNewCampaign();
        final Widget running = current();
        app.commandAction(app.minimizeCmd, running);
        // What MicroEmulator's window does when it is iconified and restored.
        final MIDletAccess phone = MIDletBridge.getMIDletAccess(app);
        phone.pauseApp();
        phone.startApp();
        assertSame(running, current());
        waitShown(".*Success: 2 .*");
        stop();
    }

    @Test
    public void e_loadRunsASavedCampaignWithItsFileReadAgain() throws Exception {
        final byte[] changed = "Changed since it was saved".getBytes();
        Files.write(CONTENT.toPath(), changed);
        Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN)); // the first saved campaign
        Phone.key(Phone.RIGHT_SOFT); // Load
        Phone.waitFor(() -> received(0, changed) && received(1, changed));
        assertTrue(current() instanceof RunListener);
        stop();
        // Bluetooth off: BlueCove cannot bring the radio up again.
        BlueCoveImpl.shutdown();
        System.setProperty("bluecove.stack", "bluez");
        Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.text(ScreenManager.getInstance().getCurrentWidget()).contains("Device Bluetooth is turned off"));
    }
}
