/*
 * Extends the LCDUI Command with menu state: display text, an optional submenu target, checked and
 * enabled flags, and a menu priority. The single-argument constructor builds a command labelled
 * "Menu" that carries a title and reports isMenu as true. The other constructors build ordinary
 * entries, and the last of them also attaches a submenu.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Menu command
 * used to store text of a command and its eventual submenu
 */
public final class MenuCommand extends Command {
    private String text;
    private CommandTarget submenu;
    private String menuTitle = null;
    private boolean checked = false;
    /**
     * Entries start enabled and unchecked.
     */
    private boolean enabled = true;
    /**
     * Menu ordering value kept apart from the Command priority passed to super; it starts at 5
     * whatever the constructor received.
     */
    private int priority = 5;
    private boolean isMenuFlag = false;
    
    public MenuCommand(String menuTitle) {
        super("Menu", Command.OK, 1);
        this.menuTitle = menuTitle;
        isMenuFlag = true;
    }

    public MenuCommand(String label, int commandType, int priority) {
        super(label, commandType, priority);
    }

    public MenuCommand(String label, int commandType, int priority, String text) {
        super(label, commandType, priority);
        this.text = text;
    }

    /**
     * The submenu target is stored for getSubmenu.
     */
    public MenuCommand(String label, int commandType, int priority, String text, CommandTarget submenu) {
        super(label, Command.OK, priority);
        this.text = text;
        this.submenu = submenu;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final CommandTarget getSubmenu() {
        return submenu;
    }

    public final String getMenuTitle() {
        return menuTitle;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getMenuPriority() {
        return priority;
    }

    public final void setMenuPriority(int priority) {
        this.priority = priority;
    }

    public final boolean isMenu() {
        return isMenuFlag;
    }
}
