package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class LicenseState {
    public static boolean trialActive;
}
