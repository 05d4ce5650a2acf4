package unnamed;

/**
 * Licence state of this run.
 */
public final class LicenseState {
    /** True while the licence is a trial: the Options menu then offers Register and Buy. */
    public static boolean trialActive;

    /**
     * No instances: the state is only the static field.
     */
    private LicenseState() {
    }
}
