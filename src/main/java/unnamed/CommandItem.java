package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a width that fires its command to its listener when chosen. The side sets where
 * the lines stand (0 centre, 1 right, 2 left); mode 1 keeps the text to one line.
 */
public final class CommandItem extends Widget {
    private final String text;
    private final int wrapWidth;
    private byte side;
    private byte mode = 2;

    public CommandItem(String text, int width) {
        this(text, width, 0);
    }

    public CommandItem(String text, int width, int anchor) {
        this.text = text;
        this.wrapWidth = width;
        setAnchor(anchor);
    }

    public void setCommand(Command command) {
        setDefaultCommand(command);
    }

    public void addCommand(Command command) {
        setDefaultCommand(command);
    }

    public void setListener(CommandListener listener) {
        setCommandListener(listener);
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public String getText() {
        return text;
    }

    private Vector lines() {
        final Vector lines = IconLabel.wrap(text, styleFont(), wrapWidth - 4);
        if (mode == 1) {
            lines.setSize(Math.min(1, lines.size()));
        }
        return lines;
    }

    public int getMinimumHeight() {
        return lines().size() * styleFont().getHeight() + 2;
    }

    public int[] getDefaultSize() {
        return new int[] {wrapWidth, getMinimumHeight()};
    }

    public void paint(Graphics g) {
        if (focused) {
            g.setColor(foreground);
            g.fillRect(0, 0, width, height);
            g.setColor(background);
        } else {
            super.paint(g);
            g.setColor(foreground);
        }
        g.setFont(styleFont());
        final Vector lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            final int y = 1 + i * styleFont().getHeight();
            final String line = (String) lines.elementAt(i);
            if (side == 2) {
                g.drawString(line, 2, y, Graphics.TOP | Graphics.LEFT);
            } else if (side == 1) {
                g.drawString(line, width - 2, y, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString(line, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
