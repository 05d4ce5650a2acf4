package unnamed;

/**
 * Destination of Log messages.
 */
public interface LogSink {
    /**
     * Receives each log entry as one line of text.
     */
    void print(String logText);
}
