package unnamed;

/**
 * Display texts. The keys are the English texts themselves, so a key is its own text.
 */
public final class Strings {
    private Strings() {
    }

    /**
     * Every key comes back unchanged, null included.
     */
    public static String get(String key) {
        return key;
    }
}
