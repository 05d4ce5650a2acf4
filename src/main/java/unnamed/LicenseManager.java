package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The licence check. Each question to the licence server (AppConfig "UIManagerURL") is an HTTP
 * GET of that URL with the query fields op (version, register or trial), product, version,
 * device and key, asked on its own thread; the answer goes to the listener. The reply is plain
 * text, one field a line: "OK", type, key (granted); "REFUSED", message; "NEW", version, url
 * (a newer version exists).
 */
public final class LicenseManager {
    private final LicenseListener listener;
    /**
     * Built by init from the URL and the encoded product, version and device fields, and extended
     * per question with op and key; init must run before any question is asked.
     */
    private String query;

    public LicenseManager(LicenseListener listener) {
        this.listener = listener;
    }

    /**
     * Prepares the check from the product id, version and device id, and asks whether a newer
     * version exists. Throws AlertTypeException when a setting is missing.
     */
    public void init() throws AlertTypeException {
        final String url = AppConfig.getProperty("UIManagerURL");
        final String product = AppConfig.getProperty("UIEProductId");
        final String version = AppConfig.getProperty("Version");
        if (url == null || product == null || version == null) {
            throw new AlertTypeException();
        }
        // The setting is used as the start of the query, so it has to end where a field may follow
        // (with '?' or '&').
        query = url + "product=" + encode(product) + "&version=" + encode(version) + "&device="
                + encode(AppUtils.getDeviceId());
        ask("version", null);
    }

    /** Forgets the licence state and brings back the registration choice. */
    public void reset() {
        // Only the run's trial flag is cleared; the stored licence record is left as it is.
        LicenseState.trialActive = false;
        listener.onRegisterationNotValid("No licence");
    }

    /** An empty key is refused without asking. */
    public void register(String key) {
        if (key == null || key.trim().length() == 0) {
            listener.onRegisterationError("Enter the key");
        } else {
            // The trimmed key is the one sent.
            ask("register", key.trim());
        }
    }

    public void startTrial() {
        ask("trial", null);
    }

    private void ask(final String op, final String key) {
        // Each question gets its own thread, so the answer can reach the listener off the UI
        // thread.
        new Thread() {
            public void run() {
                answer(op, key);
            }
        }.start();
    }

    /**
     * Asks and answers: a version reply other than NEW, or none, is passed over; a register or
     * trial question not answered OK or REFUSED is an error with its message.
     */
    private void answer(String op, String key) {
        String[] reply;
        try {
            reply = request(op, key);
        } catch (Exception e) {
            // A failure becomes a two-field reply with an empty status word. It falls through to
            // the error branch with the failure's message, or is dropped for a version question.
            reply = new String[] {"", "Licence server: " + (e.getMessage() != null ? e.getMessage() : e.toString())};
        }
        final boolean trial = op.equals("trial");
        if (op.equals("version")) {
            if (reply[0].equals("NEW")) {
                listener.onNewVersionFound(reply[1], reply[2]);
            }
        } else if (reply[0].equals("OK") && trial) {
            listener.onTrialValid(reply[2]);
        } else if (reply[0].equals("OK") && reply[1].equals("reg")) {
            listener.onRegisterationDone(reply[2]);
        } else if (reply[0].equals("OK")) {
            listener.onRegisterationValid(reply[1], reply[2]);
        } else if (reply[0].equals("REFUSED") && trial) {
            listener.onTrialNotValid(reply[1]);
        } else if (reply[0].equals("NEW")) {
            listener.onRegisterationError("Licence server: unexpected reply");
        } else {
            // A REFUSED answer to a register question also ends here, with the server's message.
            listener.onRegisterationError(reply[1]);
        }
    }

    private String[] request(String op, String key) throws IOException {
        final HttpConnection c = (HttpConnection) Connector.open(query + "&op=" + op
                + (key != null ? "&key=" + encode(key) : ""));
        try {
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            return parse(AppUtils.readStream(c.openInputStream()));
        } finally {
            c.close();
        }
    }

    /**
     * The reply's status word and fields, each line trimmed: two for REFUSED, three for OK and
     * NEW, all of them non-empty; IOException for any other reply.
     */
    private static String[] parse(String body) throws IOException {
        final Vector lines = StringUtil.split(body, "\n");
        final String[] fields = new String[3];
        final int n = Math.min(3, lines.size());
        for (int i = 0; i < n; i++) {
            fields[i] = ((String) lines.elementAt(i)).trim();
        }
        // An unknown status word needs 4 fields; at most 3 are read, so it is always refused.
        final int need = "REFUSED".equals(fields[0]) ? 2 : "OK".equals(fields[0]) || "NEW".equals(fields[0]) ? 3 : 4;
        for (int i = 0; i < need; i++) {
            // i >= n is tested first; fields past the lines read are null.
            if (i >= n || fields[i].length() == 0) {
                throw new IOException("unreadable reply");
            }
        }
        return fields;
    }

    /** The text as a URL query value: UTF-8, bytes other than letters, digits, '-' and '.' as %XX. */
    private static String encode(String s) {
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The platform's default encoding is used if UTF-8 is not supported.
            bytes = s.getBytes();
        }
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            final char ch = (char) (bytes[i] & 0xFF);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '.') {
                sb.append(ch);
            } else {
                // 0x100 | ch always gives three hex digits, so the leading 1 is dropped: a space
                // (0x20) becomes "120", then "%20"; 0x0A becomes "%0A".
                sb.append('%').append(Integer.toHexString(0x100 | ch).substring(1).toUpperCase());
            }
        }
        return sb.toString();
    }
}
