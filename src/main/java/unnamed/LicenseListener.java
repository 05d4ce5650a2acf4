package unnamed;

/**
 * Answers of the licence check (LicenseManager). They may come on the manager's own thread.
 */
public interface LicenseListener {
    /** The server has a newer version than this one, to be fetched from url. */
    void onNewVersionFound(String version, String url);
    /** The server granted a licence of the given type ("reg", "trial") for the key. */
    void onRegisterationValid(String type, String key);
    /** There is no licence: the registration choice is to be offered. */
    void onRegisterationNotValid(String msg);
    /** The server granted the full registration of the key. */
    void onRegisterationDone(String key);
    /** The key was refused, or the server was not reached or not understood. */
    void onRegisterationError(String msg);
    /** The server granted a trial under the key it gave. */
    void onTrialValid(String key);
    /** The server refused a trial. */
    void onTrialNotValid(String msg);
}
