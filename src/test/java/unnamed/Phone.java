package unnamed;

import java.io.File;

import javax.microedition.midlet.MIDlet;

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

    private Phone() {
    }

    /** Starts the MIDlet and returns it once its startApp has run. */
    public static MIDlet start(String midletClass) throws Exception {
        System.setProperty("user.home", new File("target/phone-home").getAbsolutePath());
        FILES.mkdirs();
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
     * Brings a started BTMarketee to its home screen as a licensed phone. For now through the
     * listener call a granted registration makes; the licence work replaces this with Register
     * against a local licence answer.
     */
    public static void home(com.belterio.btmarketee.BTMarketee app) throws Exception {
        app.onRegisterationDone("TEST");
        waitFor(new Condition() {
            public boolean holds() {
                return ScreenManager.getInstance().getCurrent() instanceof HomeScreen;
            }
        });
    }

    /** What a widget shows (labels and command item texts, its children's too), one a line. */
    public static String text(Widget widget) {
        final StringBuffer text = new StringBuffer();
        final String own = widget instanceof CommandItem ? ((CommandItem) widget).getText() : widget.getLabel();
        if (own != null) {
            text.append(own).append('\n');
        }
        for (int i = 0; widget instanceof Container && i < ((Container) widget).getItemCount(); i++) {
            text.append(text(((Container) widget).getChild(i)));
        }
        return text.toString();
    }

    /** Presses and releases a key on the widget canvas, as a user does. */
    public static void key(int keyCode) {
        ScreenManager.getInstance().keyPressed(keyCode);
        ScreenManager.getInstance().keyReleased(keyCode);
    }
}
