package unnamed;

/**
 * Flags fixed for a build of the suite.
 */
public final class BuildFlags {
    /** The free build shows the sales lines on the About screen; this is the paid build. */
    public static final boolean freeVersion = false;

    private BuildFlags() {
    }
}
