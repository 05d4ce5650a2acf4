package unnamed;

import com.belterio.btmarketee.BTMarketee;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Read-only view of what Logger wrote, the newest maxChars characters. Back returns to the screen
 * it was opened from.
 */
public final class LogScreen extends TextBox implements CommandListener {
    private final BTMarketee app;
    private final Command backCommand;
    private final int maxChars;
    private final StringBuffer log = new StringBuffer();

    public LogScreen(Display display, BTMarketee app, MenuCommand back, int maxChars) {
        // The TextBox limit is maxChars, the same bound append keeps the buffer to, so setString
        // stays within it.
        super("Log", "", maxChars, TextField.ANY | TextField.UNEDITABLE);
        this.app = app;
        this.backCommand = back;
        this.maxChars = maxChars;
        addCommand(back);
        setCommandListener(this);
    }

    synchronized void append(String line) {
        log.append(line).append('\n');
        // Drops the oldest text: with maxChars 1000 and 1040 characters held, the first 40 are
        // deleted.
        if (log.length() > maxChars) {
            log.delete(0, log.length() - maxChars);
        }
    }

    /** Shows what was logged until now. */
    public synchronized void refresh() {
        // The screen shows nothing new until refresh is called; append only fills the buffer.
        setString(log.toString());
    }

    public void commandAction(Command command, Widget source) {
    }

    public void commandAction(Command command, Displayable displayable) {
        // The screen opened before this one comes back, whatever it was.
        if (command == backCommand) {
            app.back();
        }
    }
}
