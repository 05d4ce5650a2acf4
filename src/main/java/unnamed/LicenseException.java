package unnamed;

/**
 * No licence record is stored on the phone.
 */
public final class LicenseException extends Exception {
    /**
     * msg is the reason; load passes "No licence stored".
     */
    public LicenseException(String msg) {
        super(msg);
    }
}
