package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * key=value settings read from a class-path resource named "file://path". Lines starting with '#'
 * are comments. Colours and numbers are decimal or hexadecimal ("0x..."); fonts are
 * "face,style,size" with the names of javax.microedition.lcdui.Font (system, monospace,
 * proportional; plain, bold, italic; small, medium, large).
 */
public final class PropertiesLoader {
    final Hashtable values = new Hashtable();

    public PropertiesLoader(String url) throws IOException {
        final String text = new AppUtils().readResourceText(url);
        if (text == null) {
            throw new IOException("Cannot read " + url);
        }
        final Vector lines = StringUtil.split(text, "\n");
        for (int i = 0; i < lines.size(); i++) {
            final String line = ((String) lines.elementAt(i)).trim();
            final int eq = line.indexOf('=');
            // Comment lines and lines without a key before '=' are skipped. Only the first '='
            // splits, so a value may contain '='. A later line with the same key wins.
            if (!line.startsWith("#") && eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key) {
        final String value = getString(key);
        // A missing key reads as 0.
        if (value == null) {
            return 0;
        }
        if (value.startsWith("0x") || value.startsWith("0X")) {
            // Read as a long and then cast, so "0xFFFFFFFF" gives -1 rather than the overflow
            // error Integer.parseInt would throw.
            return (int) Long.parseLong(value.substring(2), 16);
        }
        return Integer.parseInt(value);
    }

    public int getColor(String key) {
        return getInt(key);
    }

    public Font getFont(String key) {
        final String value = getString(key);
        if (value == null) {
            return Font.getDefaultFont();
        }
        final String[] names = {"system", "monospace", "proportional", "plain", "bold", "italic", "small", "medium", "large"};
        final int[] codes = {Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
        final int[] font = {Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM};
        final Vector parts = StringUtil.split(value, ",");
        // Part p is matched only against names p*3 to p*3+2. An unknown or missing name keeps the
        // default: "proportional,bold" gives proportional, bold, medium.
        for (int part = 0; part < 3 && part < parts.size(); part++) {
            final String name = ((String) parts.elementAt(part)).trim();
            for (int i = part * 3; i < part * 3 + 3; i++) {
                if (names[i].equals(name)) {
                    font[part] = codes[i];
                }
            }
        }
        return Font.getFont(font[0], font[1], font[2]);
    }
}
