package unnamed;

/**
 * Checked exception with no message or state; the byte argument is ignored.
 */
public final class AlertTypeException extends Exception {
    public AlertTypeException(final byte type)
    {
    }

    public AlertTypeException() {
    }
}
