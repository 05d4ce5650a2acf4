/*
 * Holds one shared, mutable state string that starts as "idle".
 */
package unnamed;

public final class AppState
{
    public static String state;

    static {
        AppState.state = "idle";
    }
}
