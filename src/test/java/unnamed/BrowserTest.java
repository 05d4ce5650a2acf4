package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.tormezo.rc.RichClientMidlet;

/** The browser's rules (handler by content type, links, meta refresh, server commands). */
public class BrowserTest {
    private static RichClientMidlet app;
    private static ScreenManager screen;

    /** The lines a widget shows (Phone.text), each with its line end. */
    public static String texts(Widget widget) {
        return "\n" + Phone.text(widget);
    }

    @BeforeClass
    public static void start() throws Exception {
        app = (RichClientMidlet) Phone.start("com.tormezo.rc.example.RichClientExample");
        screen = ScreenManager.getInstance();
        Phone.waitFor(() -> texts(screen.getCurrent()).contains("\nSecond page\n"));
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
        server.createContext("/", exchange -> {
            final String query = exchange.getRequestURI().getQuery();
            final String refresh = "<meta http-equiv=\"refresh\" content=\"1; url=" + base + "page\"/>";
            final byte[] body = query.equals("plain") ? "Plain".getBytes()
                    : ("<html><head>" + (query.equals("refresh") ? refresh : "") + "</head><body><p>Served</p>"
                            + "<a href=\"scr|second\">" + query + "</a></body></html>").getBytes();
            exchange.getResponseHeaders().set("Content-Type",
                    query.equals("plain") ? "text/plain" : "application/xhtml+xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.set("UIManagerURL", base);
    }

    private static void process(String target) {
        app.commandAction(new MenuCommand(target, 4, 1, "process|" + target), screen.getCurrent());
    }

    @Test
    public void contentTypePicksHandlerAndLinksBecomeCommands() throws Exception {
        process("plain");
        Phone.waitFor(() -> screen.getCurrentWidget() instanceof AlertScreen);
        assertTrue(texts(screen.getCurrentWidget()).contains("text/plain"));
        assertTrue(texts(screen.getCurrentWidget()).contains(AppConfig.getProperty("UIManagerURL") + "plain"));
        Phone.key(screen.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> screen.getCurrentWidget() == screen.getCurrent());
        process("page");
        Phone.waitFor(() -> texts(screen.getCurrent()).contains("\npage\n"));
        final CommandItem link = (CommandItem) screen.getActiveItem();
        assertEquals("scr|second", ((MenuCommand) link.defaultCommand).getText());
        assertSame(app, link.commandListener);
    }

    @Test
    public void metaRefreshLoadsItsUrlAfterItsSeconds() throws Exception {
        process("refresh");
        Phone.waitFor(() -> texts(screen.getCurrent()).contains("\nrefresh\n"));
        final long shown = System.currentTimeMillis();
        Phone.waitFor(() -> texts(screen.getCurrent()).contains("\npage\n"));
        assertTrue(System.currentTimeMillis() - shown > 800);
    }

    @Test
    public void macrosExpandToTheirValues() throws Exception {
        final MacroExpander expander = new MacroExpander();
        expander.getMacros().put("k", "v");
        final Hashtable<String, String> variables = new Hashtable<String, String>();
        variables.put("o", "1|One");
        assertEquals("v <option value=1>One</option>", expander.expandMacros("${internal:k} ${options:o}", variables));
    }
}
