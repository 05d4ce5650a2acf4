package unnamed;

/**
 * A string whose macros cannot be parsed.
 */
public final class MacroException extends Exception {
    /**
     * message is the reason the macros could not be parsed.
     */
    public MacroException(String message) {
        super(message);
    }
}
