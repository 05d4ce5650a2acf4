package unnamed;

/**
 * Represents null as an object that prints as "null".
 */
final class NullValue {

    /**
     * Creates a new instance of NullValue.
     */
    NullValue() {
    }

    /**
     * Equal to null and to this very instance.
     */
    public boolean equals(Object nv) {
        // Only null and this same instance match, so a second NullValue is not equal to this one.
        if (nv == null || nv == this) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return "null";
    }
}
