package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;

/**
 * Turns an XHTML page into a column of widgets: each run of body text as a TextLine, each
 * <a href="...">text</a> as a CommandItem whose MenuCommand text is the href, each <input> as an
 * InputMenuScreen row (label: its name, text: its value). Links fire to the listener. A
 * <meta http-equiv="refresh" content="seconds;url=..."/> refreshes the page (to itself without url).
 */
final class XhtmlContentHandler implements ContentHandler {
    private final CommandListener listener;

    XhtmlContentHandler(CommandListener listener) {
        this.listener = listener;
    }

    public PageData handle(Request request) {
        final String text;
        try {
            text = AppUtils.readStream(request.input);
            request.close();
        } catch (IOException e) {
            // A read failure gives a page with status 3, the error text and no widgets.
            final PageData failed = new PageData(null);
            failed.setMessage(e.toString());
            failed.setStatus((byte) 3);
            return failed;
        }
        final Container body = new Container(new BoxLayout(1));
        final int width = ScreenManager.getInstance().getWidth();
        boolean inBody = false;
        String href = null, refreshUrl = null;
        int refresh = 0;
        for (int pos = 0; pos < text.length();) {
            // Without a further '<', the rest of the text is the last run.
            final int lt = text.indexOf('<', pos) != -1 ? text.indexOf('<', pos) : text.length();
            final String words = text.substring(pos, lt).trim();
            // Text before body, such as the title, is dropped; inside a link it becomes the link's
            // label.
            if (inBody && words.length() > 0 && href != null) {
                final CommandItem link = new CommandItem(words, width);
                link.setCommand(new MenuCommand(words, Command.OK, 1, href));
                link.setListener(listener);
                body.add(link);
            } else if (inBody && words.length() > 0) {
                body.add(new TextLine(words));
            }
            if (lt == text.length()) {
                break;
            }
            pos = text.indexOf('>', lt) + 1;
            // The tag is everything between '<' and '>', attributes included.
            final String tag = text.substring(lt + 1, pos - 1);
            // Tags match by prefix; "a " needs a space, so a link without attributes sets no href.
            if (tag.startsWith("body")) {
                inBody = true;
            } else if (tag.startsWith("a ")) {
                href = attribute(tag, "href");
            } else if (tag.startsWith("/a")) {
                href = null;
            } else if (tag.startsWith("input")) {
                final InputMenuScreen input = new InputMenuScreen();
                input.setLabel(attribute(tag, "name"));
                // A missing value gives an empty field.
                input.setText(attribute(tag, "value") != null ? attribute(tag, "value") : "");
                body.add(input);
            } else if (tag.startsWith("meta") && "refresh".equals(attribute(tag, "http-equiv"))) {
                final String content = attribute(tag, "content");
                // For content="5;url=next.html" the page refreshes after 5 seconds to next.html;
                // without ';' it reloads its own URL.
                final int semi = content.indexOf(';');
                refresh = Integer.parseInt((semi == -1 ? content : content.substring(0, semi)).trim());
                refreshUrl = semi == -1 ? request.getUrl() : content.substring(content.indexOf('=', semi) + 1).trim();
            }
        }
        final PageData page = new PageData(refreshUrl);
        // Stays 0 when the page has no refresh meta.
        page.refreshSeconds = refresh;
        page.targetWidget = body;
        return page;
    }

    /** The value of name="value" in a tag, or null. */
    private static String attribute(String tag, String name) {
        // Only double-quoted values are found, and the first name=" in the tag wins.
        final int at = tag.indexOf(name + "=\"");
        if (at == -1) {
            return null;
        }
        final int start = at + name.length() + 2;
        return tag.substring(start, tag.indexOf('"', start));
    }
}
