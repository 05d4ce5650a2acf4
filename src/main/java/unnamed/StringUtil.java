package unnamed;

import java.util.Vector;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
final class StringUtil {
    static String replace(String s, String from, String to) { return s; }
    static Vector split(String s, String sep) { return new Vector(); }
}
