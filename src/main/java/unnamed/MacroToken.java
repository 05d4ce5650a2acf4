package unnamed;

/**
 * One macro of a string, "${type:key}": where it stands, its type and key, and the value found for it.
 */
final class MacroToken {
    static final String INTERNAL = "internal", VALUE = "value", FORM = "form", FIELD = "field",
            OPTIONS = "options", ROWS = "rows", LINKED_ROWS = "lrows";
    /**
     * Where the macro stands in its string; value stays null until one is found.
     */
    int startIndex, endIndex;
    String type, key, value;

    /** The macro as written. */
    public String toString() {
        return "${" + type + ":" + key + "}";
    }
}
