package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Receives commands from widgets as well as from plain LCDUI screens.
 */
public interface CommandListener extends javax.microedition.lcdui.CommandListener {
    void commandAction(Command command, Widget source);
}
