/*
 * Checked exception whose cause-taking constructor keeps only the cause's message text.
 */
package unnamed;

public final class MessageException extends Exception
{
    public MessageException(final String message) {
        super(message);
    }

    public MessageException(final Throwable cause) {
        super(cause.getMessage());
    }
}
