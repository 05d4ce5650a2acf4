package unnamed;

/**
 * Application log: while enabled, each entry goes to the console and into the log screen.
 */
public final class Logger {
    /**
     * While false, write drops every entry, to the console and to the screen.
     */
    public static boolean enabled;
    private static LogScreen screen;

    private Logger() {
    }

    public static void setScreen(LogScreen logScreen) {
        screen = logScreen;
    }

    public static void info(String msg) {
        write("INFO: " + msg);
    }

    public static void debug(String msg) {
        write("DEBUG: " + msg);
    }

    public static void error(String msg, Throwable t) {
        write("ERROR: " + msg + (t != null ? " " + t.toString() : ""));
    }

    private static void write(String line) {
        if (!enabled) {
            return;
        }
        System.out.println(line);
        // A local copy, so a concurrent setScreen(null) between the null check and the call does
        // no harm.
        final LogScreen target = screen;
        if (target != null) {
            target.append(line);
        }
    }
}
