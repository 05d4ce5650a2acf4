package unnamed;

/**
 * Carries out "type|target" commands through the browser: "scr|name" opens the shipped page
 * file://screen/name.xhtml, "process|X" loads X from the server at AppConfig "UIManagerURL".
 */
public final class CommandDispatcher {
    private final PageLoader loader;

    public CommandDispatcher(PageLoader loader) {
        this.loader = loader;
    }

    public void dispatch(MenuCommand command) {
        dispatch(command.getText(), null);
    }

    /** A submenu row's command: the value the row resolved to follows the target. */
    public void dispatch(String commandName, Object resolved) {
        final int bar = commandName.indexOf('|');
        final String type = commandName.substring(0, bar);
        final String target = commandName.substring(bar + 1) + (resolved != null ? resolved.toString() : "");
        if (type.equals("scr")) {
            loader.load("file://screen/" + target + ".xhtml", "GET", null, null);
        } else if (type.equals("process")) {
            loader.load(AppConfig.getProperty("UIManagerURL") + target, "GET", null, null);
        } else {
            Log.warn("Unknown command " + commandName);
        }
    }
}
