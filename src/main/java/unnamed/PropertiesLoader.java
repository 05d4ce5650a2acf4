package unnamed;

import java.io.IOException;
import java.util.Hashtable;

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
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            final String line = text.substring(start, end).trim();
            final int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            start = end + 1;
        }
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key) {
        final String value = getString(key);
        if (value == null) {
            return 0;
        }
        if (value.startsWith("0x") || value.startsWith("0X")) {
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
        int part = 0;
        int start = 0;
        while (part < 3 && start <= value.length()) {
            int end = value.indexOf(',', start);
            if (end == -1) {
                end = value.length();
            }
            final String name = value.substring(start, end).trim();
            for (int i = part * 3; i < part * 3 + 3; i++) {
                if (names[i].equals(name)) {
                    font[part] = codes[i];
                }
            }
            part++;
            start = end + 1;
        }
        return Font.getFont(font[0], font[1], font[2]);
    }

    public Font get(String key) {
        return getFont(key);
    }
}
