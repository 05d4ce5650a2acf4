package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An icon beside a text. Given a width, the text wraps to it; otherwise it breaks at '\n' only. A
 * label set with setLabel is shown in place of the text.
 */
public class IconLabel extends Widget {
    private Image icon;
    private String text;
    private final int wrapWidth;
    private boolean centered;

    public IconLabel(Image icon, String text) {
        this(icon, text, false, 0, 0);
    }

    public IconLabel(Image icon, String text, boolean selectable, int width, int anchor) {
        this.icon = icon;
        this.text = text;
        this.wrapWidth = width;
        setInteractive(selectable);
        setAnchor(anchor);
    }

    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    /** Takes the size of the new icon or text and repaints. */
    public final void refresh() {
        final int[] size = getDefaultSize();
        width = Math.max(width, size[0]);
        height = size[1];
        repaint();
    }

    public final boolean isShown() {
        return visible && parent != null;
    }

    private String shownText() {
        return getLabel() != null ? getLabel() : text;
    }

    private Vector lines() {
        final int iconWidth = icon != null && !centered ? icon.getWidth() + 2 : 0;
        return wrap(shownText(), styleFont(), wrapWidth > 0 ? wrapWidth - iconWidth - 4 : 0);
    }

    /** Breaks text at '\n' and, with a width over 0, between words that would pass that width. */
    static Vector wrap(String text, Font font, int width) {
        final Vector lines = new Vector();
        if (text == null) {
            return lines;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            while (width > 0 && font.stringWidth(line) > width && line.indexOf(' ') > 0) {
                int cut = line.lastIndexOf(' ');
                while (cut > 0 && font.stringWidth(line.substring(0, cut)) > width && line.lastIndexOf(' ', cut - 1) > 0) {
                    cut = line.lastIndexOf(' ', cut - 1);
                }
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut + 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }

    public int[] getDefaultSize() {
        final Vector lines = lines();
        int textWidth = 0;
        for (int i = 0; i < lines.size(); i++) {
            textWidth = Math.max(textWidth, styleFont().stringWidth((String) lines.elementAt(i)));
        }
        final int textHeight = lines.size() * styleFont().getHeight();
        final int iconWidth = icon != null ? icon.getWidth() : 0;
        final int iconHeight = icon != null ? icon.getHeight() : 0;
        final int w = centered ? Math.max(iconWidth, textWidth) : iconWidth + (iconWidth > 0 ? 2 : 0) + textWidth;
        final int h = centered ? iconHeight + textHeight : Math.max(iconHeight, textHeight);
        return new int[] {wrapWidth > 0 ? wrapWidth : w + 4, h + 4};
    }

    public void paint(Graphics g) {
        super.paint(g);
        final Vector lines = lines();
        int x = 2;
        int y = 2;
        if (icon != null) {
            if (centered) {
                g.drawImage(icon, width / 2, y, Graphics.TOP | Graphics.HCENTER);
                y += icon.getHeight();
            } else {
                g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
                x += icon.getWidth() + 2;
            }
        }
        g.setColor(foreground);
        if (focused) {
            g.drawRect(0, 0, width - 1, height - 1);
        }
        g.setFont(styleFont());
        for (int i = 0; i < lines.size(); i++) {
            final String line = (String) lines.elementAt(i);
            if (centered) {
                g.drawString(line, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            }
            y += styleFont().getHeight();
        }
    }
}
