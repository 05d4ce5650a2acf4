/*
 * Static logging facade that prefixes each message with its level and passes it to every sink in
 * the sink array, which is filled once at class load with a single console sink. For a throwable,
 * each sink also receives its class name and message, and printStackTrace runs once per sink.
 */
package unnamed;

/**
 * Simple logging utility.
 */
public final class Log {
    private static boolean enabled = false;
    /**
     * A null array makes every logging call a no-op.
     */
    private static LogSink[] sinks;

    static {
        sinks = new LogSink[] {
            new ConsoleLogger()
        };
    }

    private Log() {
    }

    public static void info(String msg) {
        if (sinks != null) {
            for (int i = 0; i < sinks.length; i++) {
                sinks[i].print("INFO: " + msg);
            }
        }
    }

    public static void error(String msg, Throwable t) {
        if (sinks != null) {
            for (int i = 0; i < sinks.length; i++) {
                LogSink sink = sinks[i];
                sink.print("ERROR: " + msg);
                if (t != null) {
                    sink.print("ERROR: " + t.getClass().getName());
                    sink.print("ERROR: " + t.getMessage());
                    // The stack trace goes to standard error, not to the sink, so it repeats once
                    // for each sink.
                    t.printStackTrace();
                }
            }
        }
    }

    public static void warn(String msg, Throwable t) {
        if (sinks != null) {
            for (int i = 0; i < sinks.length; i++) {
                LogSink sink = sinks[i];
                sink.print("WARN: " + msg);
                if (t != null) {
                    sink.print("WARN: " + t.getClass().getName());
                    sink.print("WARN: " + t.getMessage());
                    t.printStackTrace();
                }
            }
        }
    }

    public static void warn(String msg) {
        if (sinks != null) {
            for (int i = 0; i < sinks.length; i++) {
                sinks[i].print("WARN: " + msg);
            }
        }
    }
    
    /**
     * Discards its argument, so debug messages reach no sink.
     */
    public static void debug(String info) {
    }
}
