package unnamed;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
final class MacroToken {
    static final String INTERNAL = "internal", VALUE = "value", FORM = "form", FIELD = "field", OPTIONS = "options", ROWS = "rows", LINKED_ROWS = "lrows";
    int startIndex, endIndex;
    String type, key, value;
}
