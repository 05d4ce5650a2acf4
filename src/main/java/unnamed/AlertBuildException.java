/*
 * Checked exception with no message or state; neither constructor stores anything, including the
 * byte.
 */
package unnamed;

public final class AlertBuildException extends Exception {
    public AlertBuildException(final byte type) {
    }

    public AlertBuildException() {
    }
}
