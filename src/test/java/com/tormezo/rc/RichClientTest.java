package com.tormezo.rc;

import static org.junit.Assert.*;
import static unnamed.BrowserTest.texts;

import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.*;

import org.junit.*;
import org.microemu.*;
import org.microemu.app.ui.Message;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

import unnamed.*;

/** The rich client's jobs, through the example MIDlet as a user drives it. */
public class RichClientTest {
    private RichClientMidlet app;
    private ScreenManager screen;
    private Widget page;
    private int fire;

    @Before
    public void start() throws Exception {
        final ScreenManager old = ScreenManager.getInstance();
        Phone.start("com.tormezo.rc.example.RichClientExample");
        Phone.waitFor(() -> ScreenManager.getInstance() != old && MIDletBridge.getCurrentMIDlet() instanceof RichClientMidlet
                && texts(ScreenManager.getInstance().getCurrent()).contains("\nSecond page\n"));
        app = (RichClientMidlet) MIDletBridge.getCurrentMIDlet();
        screen = ScreenManager.getInstance();
        page = screen.getCurrent();
        fire = screen.getKeyCode(Canvas.FIRE);
    }

    /** The texts (messages, links) of the top layer. */
    private String top() {
        return texts(screen.getCurrentWidget());
    }

    /** One of the MIDlet's own commands, on no widget: the app's own menus would carry it. */
    private Command command(String name) throws Exception {
        final java.lang.reflect.Field field = RichClientMidlet.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(app);
    }

    @After
    public void quit() {
        if (MIDletBridge.getCurrentMIDlet() == app) {
            app.quit();
        }
    }

    @Test
    public void mainPageInputLinkAndMissingPage() throws Exception {
        assertEquals("Options", page.getLeftCommand().getLabel());
        assertEquals("Exit", page.getRightCommand().getLabel());
        final ButtonRow input = (ButtonRow) screen.getActiveItem();
        edit("Ann", "Ok");
        assertEquals("Ann", input.getInitialText());
        edit("Bob", "Back");
        assertEquals("Ann", input.getInitialText());
        Phone.key(screen.getKeyCode(Canvas.DOWN));
        Phone.key(fire);
        Phone.waitFor(() -> texts(page).contains("\nMain page\n"));
        app.commandAction(command("mainCommand"), screen);
        Phone.waitFor(() -> texts(page).contains("\nSecond page\n"));
        app.changeHtmlScreen("file://screen/nope.xhtml");
        Phone.waitFor(() -> screen.getCurrentWidget() instanceof AlertScreen);
        assertTrue(top().contains("/screen/nope.xhtml"));
        assertEquals("Options", page.getLeftCommand().getLabel());
        assertEquals("Console", page.getRightCommand().getLabel());
    }

    /** Opens the focused input's editor, types the text and chooses the command on the phone's soft key menu. */
    private void edit(String text, String command) throws Exception {
        Phone.key(fire);
        final Display display = Display.getDisplay(app);
        Phone.waitFor(() -> display.getCurrent() instanceof TextInputScreen);
        final TextInputScreen box = (TextInputScreen) display.getCurrent();
        box.setString(text);
        final DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (Object ui : access.getCurrentUI().getCommandsUI()) {
            if (((CommandUI) ui).getCommand().getLabel().equals(command)) {
                access.commandAction(((CommandUI) ui).getCommand(), box);
            }
        }
        Phone.waitFor(() -> display.getCurrent() == screen);
    }

    @Test
    public void closeConsoleCancelAndExit() throws Exception {
        app.showPopup("Note", false);
        assertTrue(screen.getCurrentWidget() instanceof AlertPopup);
        app.commandAction(command("closeCommand"), screen.getCurrentWidget());
        assertSame(page, screen.getCurrentWidget());

        // Console (after a failed page) closes the popup layer and gives the display up (MicroEmulator keeps it)
        app.changeHtmlScreen("file://screen/nope.xhtml");
        Phone.waitFor(() -> screen.getCurrentWidget() instanceof AlertScreen);
        Phone.key(fire);
        Phone.waitFor(() -> screen.getCurrentWidget() == page);
        app.showPopup("Note", false);
        assertEquals("Console", page.getRightCommand().getLabel());
        app.commandAction(page.getRightCommand(), page);
        assertSame(page, screen.getCurrentWidget());
        assertSame(app, MIDletBridge.getCurrentMIDlet());

        // Cancel: offered for a command the MIDlet does not know; a slow page then comes back cancelled
        final CountDownLatch reply = new CountDownLatch(1);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final byte[] body = "<html><body><a href=\"scr|index\">Late</a></body></html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/xhtml+xml");
            try {
                reply.await();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        server.start();
        AppConfig.set("UIManagerURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/?");
        app.commandAction(new MenuCommand("Slow", Command.OK, 1, "process|slow"), page);
        app.commandAction(new Command("Stop", Command.STOP, 1), page);
        assertNull(page.getLeftCommand());
        assertEquals("Cancel", page.getRightCommand().getLabel());
        Phone.key(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        reply.countDown();
        Phone.waitFor(() -> screen.getCurrentWidget() instanceof AlertScreen);
        server.stop(0);
        assertTrue(top().contains("User cancel"));
        assertFalse(texts(page).contains("\nLate\n"));
        Phone.key(fire);

        app.commandAction(command("mainCommand"), page);
        Phone.waitFor(() -> screen.getCurrentWidget() == page && page.getRightCommand().getLabel().equals("Exit"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
    }

    @Test
    public void popupAnimatesInAndAlertsShow() throws Exception {
        final Thread shower = new Thread(() -> app.showPopup("Low battery", true));
        shower.start();
        Phone.waitFor(() -> screen.getCurrentWidget() instanceof AlertPopup);
        final Widget popup = screen.getCurrentWidget();
        final int firstY = popup.getY();
        shower.join(3000);
        assertEquals((screen.getHeight() - popup.getHeight()) / 2, popup.getY());
        assertTrue(firstY > popup.getY());
        app.hidePopup();
        assertSame(page, screen.getCurrentWidget());
        app.showMessage("Saved");
        assertTrue(top().contains("Saved"));
        app.showError("Failed");
        assertTrue(top().contains("Failed"));
    }

    @Test
    public void starCyclesKeyMode() {
        for (int mode : new int[] {2, 1, 0}) {
            Phone.key(Canvas.KEY_STAR);
            assertEquals(mode, screen.getKeyMode());
        }
    }

    @Test
    public void newVersionOkOpensLink() throws Exception {
        final Vector<String> requests = new Vector<String>();
        Message.addListener((level, title, text, error) -> requests.add(text));
        app.onNewVersionFound("2.0", " http://127.0.0.1/app.jad ");
        assertTrue(top().contains("New Version found :2.0"));
        Phone.key(fire);
        Phone.waitFor(() -> requests.toString().contains("the following URL: http://127.0.0.1/app.jad"));
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
    }
}
