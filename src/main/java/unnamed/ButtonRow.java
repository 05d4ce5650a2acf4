package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A row that fires its button command when chosen: type 5 is an alert button, type 1 an input
 * field whose text a TextInputScreen edits, type 6 a row of a submenu.
 */
public class ButtonRow extends Container implements MenuScreen {
    private final byte type;
    private int prefWidth;
    private int spacing = 2;
    private String text = "";

    public ButtonRow(byte type) {
        super(new BoxLayout(0));
        this.type = type;
    }

    public final byte getType() {
        return type;
    }

    public final void setPrefWidth(int width) {
        prefWidth = width;
    }

    public final void setButton(MenuCommand command) {
        setDefaultCommand(command);
    }

    public final void setChildren(Vector children) {
        this.children = children;
    }

    public final void setLayout(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public String getInitialText() {
        return text;
    }

    public int getMaxSize() {
        return 256;
    }

    public int getConstraints() {
        return TextField.ANY;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    private String shownText() {
        final String label = getLabel() != null ? getLabel() : "";
        return type == 1 ? (label.length() > 0 ? label + ": " : "") + text : label;
    }

    /** An input row spans the screen; a button its preferred width or its label. */
    public int[] getDefaultSize() {
        final int w = type == 1 ? ScreenManager.getInstance().getWidth()
                : prefWidth > 0 ? prefWidth : styleFont().stringWidth(shownText()) + 2 * spacing;
        return new int[] {w, styleFont().getHeight() + 2 * spacing};
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (focused) {
            g.setColor(foreground);
            g.fillRect(0, 0, width, height);
        }
        g.setColor(focused ? background : foreground);
        g.drawRect(0, 0, width - 1, height - 1);
        g.setFont(styleFont());
        final int y = (height - styleFont().getHeight()) / 2;
        if (type == 1) {
            g.drawString(shownText(), spacing, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(shownText(), width / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
