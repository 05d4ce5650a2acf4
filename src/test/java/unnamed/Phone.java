package unnamed;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import com.sun.net.httpserver.HttpServer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs a MIDlet in headless MicroEmulator, as the README's start command does, with
 * JSR-75 on (its file system under FILES) and the JAD's attributes, and waits for
 * conditions on the running app.
 */
public final class Phone {
    /** MicroEmulator's file system: each folder in it is a root (file:///root1/...). */
    public static final File FILES = new File("target/phone-home/.microemulator/filesystem");
    /** The phone's soft key codes. */
    public static final int LEFT_SOFT = ScreenManager.SOFT_LEFT, RIGHT_SOFT = ScreenManager.SOFT_RIGHT;

    /**
     * The answer of the phone's licence server (a local HTTP server the app reaches through the
     * http proxy properties, as the start command does) to every request, in LicenseManager's reply
     * format; it refuses until a test says otherwise. The queries it got are in asked.
     */
    public static volatile String licence = "REFUSED\nTest phone";
    public static final Vector<String> asked = new Vector<String>();
    private static HttpServer licenceServer;

    private Phone() {
    }

    /** Starts the MIDlet and returns it once its startApp has run. */
    public static MIDlet start(String midletClass) throws Exception {
        System.setProperty("user.home", new File("target/phone-home").getAbsolutePath());
        FILES.mkdirs();
        if (licenceServer == null) {
            licenceServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            licenceServer.createContext("/", ex -> {
                final byte[] body = licence.getBytes("UTF-8");
                asked.add(ex.getRequestURI().getRawQuery());
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            licenceServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + licenceServer.getAddress().getPort());
        }
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
                "--propertiesjad", "target/BTMarketee.jad", midletClass});
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null && ScreenManager.getInstance() != null;
            }
        });
        return MIDletBridge.getCurrentMIDlet();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s for the condition; fails the test when it does not come. */
    public static void waitFor(Condition condition) throws Exception {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Brings a just started BTMarketee to its home screen as a licensed phone, through Register
     * with a key the licence server grants, and closes the thank-you note.
     */
    public static void home(com.belterio.btmarketee.BTMarketee app) throws Exception {
        final Display display = Display.getDisplay(app);
        waitFor(() -> display.getCurrent() instanceof List);
        final String answer = licence;
        licence = "OK\nreg\nTESTKEY";
        try {
            ((List) display.getCurrent()).setSelectedIndex(0, true);
            app.commandAction(List.SELECT_COMMAND, display.getCurrent());
            waitFor(() -> display.getCurrent() instanceof Form);
            ((TextField) ((Form) display.getCurrent()).get(0)).setString("TESTKEY");
            app.commandAction(app.registerCmd, display.getCurrent());
            // FIRE goes to the alert once its default button is the active item, as a user sees it.
            waitFor(() -> ScreenManager.getInstance().getCurrentWidget() instanceof AlertScreen
                    && ScreenManager.getInstance().getActiveItem()
                            == ((AlertScreen) ScreenManager.getInstance().getCurrentWidget()).getDefaultItem());
        } finally {
            licence = answer;
        }
        key(ScreenManager.getInstance().getKeyCode(Canvas.FIRE));
        waitFor(() -> ScreenManager.getInstance().getCurrentWidget() instanceof HomeScreen
                && display.getCurrent() == ScreenManager.getInstance());
    }

    /** What a widget shows (labels and command item texts, its children's too), one a line. */
    public static String text(Widget widget) {
        final StringBuffer text = new StringBuffer();
        final String own = widget instanceof CommandItem ? ((CommandItem) widget).getText()
                : widget.getLabel() == null && widget instanceof IconLabel ? ((IconLabel) widget).getText() : widget.getLabel();
        if (own != null) {
            text.append(own).append('\n');
        }
        for (int i = 0; widget instanceof Container && i < ((Container) widget).getItemCount(); i++) {
            text.append(text(((Container) widget).getChild(i)));
        }
        return text.toString();
    }

    /** The user's next start: the app ends and a new instance starts on the same phone, whose record stores stay. */
    public static com.belterio.btmarketee.BTMarketee restart(com.belterio.btmarketee.BTMarketee app) throws Exception {
        MIDletBridge.getMIDletAccess(app).destroyApp(true);
        final com.belterio.btmarketee.BTMarketee next = new com.belterio.btmarketee.BTMarketee();
        MIDletBridge.getMIDletAccess(next).startApp();
        waitFor(() -> ScreenManager.getInstance().getCurrent() instanceof HomeScreen);
        return next;
    }

    /**
     * Puts the phone on BlueCove's emulated air (the app's Bluetooth is this JVM's default stack):
     * the air server runs in this JVM on a free 127.0.0.1 port, which it returns.
     */
    public static int air() throws Exception {
        final java.net.ServerSocket free = new java.net.ServerSocket(0);
        final int port = free.getLocalPort();
        free.close();
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty("bluecove.emu.rmiRegistryHost", "127.0.0.1");
        System.setProperty("bluecove.emu.rmiRegistryPort", "" + port);
        com.intel.bluetooth.rmi.Server.start("" + port);
        return port;
    }

    /** Presses and releases a key on the widget canvas, as a user does. */
    public static void key(int keyCode) {
        ScreenManager.getInstance().keyPressed(keyCode);
        ScreenManager.getInstance().keyReleased(keyCode);
    }
}
