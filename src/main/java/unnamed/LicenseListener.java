package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public interface LicenseListener {
    void onNewVersionFound(String version, String url);
    void onRegisterationValid(String type, String key);
    void onRegisterationNotValid(String msg);
    void onRegisterationDone(String key);
    void onRegisterationError(String msg);
    void onTrialValid(String key);
    void onTrialNotValid(String msg);
}
