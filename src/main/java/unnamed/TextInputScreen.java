/*
 * Full-screen TextBox that edits text for a MenuScreen, seeded with the owner's initial text, size
 * limit and constraints. On OK the entered string is handed to the owner. On any command, the
 * widget captured at construction is removed from ScreenManager, the owner is shown again, a
 * ScrollPane gets a pointer release, and the screen repaints.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen extends TextBox implements CommandListener {

    private Widget editedItem;
    private MenuScreen owner;
    private Command okCommand;
    private Command backCommand;

    public TextInputScreen(MenuScreen owner) {
        super("", owner.getInitialText(), owner.getMaxSize(), owner
                .getConstraints());
        this.owner = owner;
        okCommand = new Command(Strings.get("Ok"), Command.OK, 1);
        backCommand = new Command(Strings.get("Back"), Command.BACK, 1);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);

        // Captures the widget that was current when this screen opened, so it can be removed
        // afterwards.
        editedItem = ScreenManager.getInstance().getCurrentWidget();
    }

    /**
     * Widget-level commands are ignored; only the LCDUI overload below acts.
     */
    public void commandAction(Command command, Widget widget) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            owner.setText(getString());
        }

        final ScreenManager scrManager = ScreenManager.getInstance();
        scrManager.remove(editedItem);
        scrManager.showScreen(owner);
        if (editedItem instanceof ScrollPane) {
            ((ScrollPane) editedItem).pointerReleased(-1, -1);
        }
        scrManager.repaint();
    }
}
