package unnamed;

/**
 * Checked exception used in app
 */
public final class AppException extends Exception {
}
