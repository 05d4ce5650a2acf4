package unnamed;

import java.util.Vector;

/**
 * String helpers missing from CLDC.
 */
final class StringUtil {
    private StringUtil() {
    }

    /** s with every occurrence of from replaced by to; an empty from changes nothing. */
    static String replace(String s, String from, String to) {
        if (from.length() == 0) {
            return s;
        }
        final StringBuffer sb = new StringBuffer();
        int start = 0;
        // The search resumes after the match, so inserted text is not searched again: "aa" with
        // "a" to "aa" gives "aaaa".
        for (int i; (i = s.indexOf(from, start)) != -1; start = i + from.length()) {
            sb.append(s.substring(start, i)).append(to);
        }
        return sb.append(s.substring(start)).toString();
    }

    /** The parts of s between separators, empty ones included ("^#a" gives "" and "a"). */
    static Vector split(String s, String separator) {
        final Vector parts = new Vector();
        int start = 0;
        for (int i; (i = s.indexOf(separator, start)) != -1; start = i + separator.length()) {
            parts.addElement(s.substring(start, i));
        }
        // The tail is always added, so a string without the separator gives one part, itself.
        parts.addElement(s.substring(start));
        return parts;
    }
}
