package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Application settings: read from a properties resource, then set by the MIDlet.
 */
public final class AppConfig {
    private static final Hashtable values = new Hashtable();
    /** "log.enabled" of the loaded file: whether Logger writes and the View Log item is offered. */
    public static boolean logEnabled;

    private AppConfig() {
    }

    public static void load(String name) throws IOException {
        final PropertiesLoader file = new PropertiesLoader("file://" + name);
        for (Enumeration keys = file.values.keys(); keys.hasMoreElements();) {
            final Object key = keys.nextElement();
            values.put(key, file.values.get(key));
        }
        logEnabled = "true".equals(file.getString("log.enabled"));
    }

    /** A null value removes the key. */
    public static void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static String getProperty(String key) {
        return (String) values.get(key);
    }
}
