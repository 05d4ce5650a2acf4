/*
 * A checked exception that carries no message; the byte argument is ignored.
 */
package unnamed;

public final class ScreenException extends Exception
{

    public ScreenException()
    {
    }

    public ScreenException(byte type)
    {
    }
}
