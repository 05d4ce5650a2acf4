package unnamed;

/**
 * The submenu of a MenuCommand: its "type|target" command name, and the value a row of it stands for.
 */
public interface CommandTarget {
    String getCommandName();
    Object resolve(ButtonRow row);
}
