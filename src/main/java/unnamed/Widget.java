/*
 * Base class for drawable UI elements, holding position relative to the parent, size, colors,
 * font, anchor bits and input handlers. validate resolves the size from an explicit width and
 * height, else the preferred size, else getDefaultSize, and layout managers write x, y, width and
 * height directly. Repaint requests climb the parent chain, each level adding its own offset,
 * until a widget without a parent hands the region to ScreenManager. Colors start from the style
 * properties read in the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Stores geometry information and basic properties of an arbitrary widget.
 *
 */
public class Widget {

    /**
     * The parent container in display tree structure
     */
    protected Widget parent;
    /**
     * A user specified label of the Widget
     */
    private String label;
    /**
     * Virtual coordinates
     */
    int x, y;
    /**
     * Virtual size of the widget.
     */
    protected int width, height;
    /**
     * Font of the widget
     */
    protected Font font;
    /**
     * Describe alighment of the widget
     */
    protected int anchor;
    /**
     * A background of 0xFF000000 makes paint skip the fill.
     */
    protected int foreground, background;
    protected boolean bordered = false;
    /**
     * Set by validate and cleared by setPreferredSize.
     */
    protected boolean sizeValid;
    /**
     * True if widget reacts on user input, false otherwise
     */
    private boolean interactive;
    /**
     * Determines whether this widget is visible
     */
    boolean visible = true;
    boolean focused;
    /**
     * The user specified size
     */
    private int prefWidth = -1;
    /**
     * Preferred width and height use -1 for unset; getPreferredSize needs both to be set.
     */
    private int prefHeight = -1;
    /**
     * Setting a listener or default command marks the widget interactive.
     */
    protected CommandListener commandListener;
    protected KeyHandler keyListener;
    protected Command defaultCommand;
    protected Command leftCommand;
    protected Command rightCommand;

    /**
     * Reads bg.color and fg.color from ScreenManager properties, so those properties must be
     * reachable when any widget is constructed.
     */
    public Widget() {
        final PropertiesLoader props = ScreenManager.getProperties();
        background = props.getInt("bg.color");
        foreground = props.getInt("fg.color");
    }
    
    /**
     * Draws in widget-local coordinates from 0,0; the border uses width-1 and height-1 because
     * drawRect covers one pixel more than its size arguments.
     */
    public void paint(Graphics g) {
        if (background != 0xFF000000) {
            g.setColor(background);
            g.fillRect(0, 0, width, height);
        }
        
        if (bordered) {
            g.setColor(ScreenManager.getProperties().getInt("border.color"));
            g.drawRect(0, 0, width-1, height-1);
        }
    }

    public void setFocused(boolean f) {
        this.focused = f;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /**
     * Fills in the size only when width and height are both 0; if just one is 0, the size is left
     * as it is.
     */
    public void validate() {
        if (width == 0 && height == 0) {
            //use preferred size if it was preset
            int[] size = getPreferredSize();
            if (size == null) {
                //no preferred size was set use defaults
                size = getDefaultSize();
            }
            width = size[0];
            height = size[1];
        }

        sizeValid = true;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int h) {
        if (h < 0) {
            throw new IllegalArgumentException("Height cannot be negative.");
        }
        this.height = h;
    }

    public final int getWidth() {
        return this.width;
    }
    
    public final void setWidth(int w) {
        if (w < 0) {
            throw new IllegalArgumentException("Width cannot be negative.");
        }
        this.width = w;
    }

    public void setDefaultCommand(Command cmd) {
        this.defaultCommand = cmd;
        // The flag is only ORed, so passing null later never clears it; only setInteractive can
        // turn it off.
        interactive = interactive || commandListener != null || keyListener != null || defaultCommand != null;
    }

    public void setCommandListener(CommandListener l) {
        this.commandListener = l;
        interactive = interactive || commandListener != null || keyListener != null || defaultCommand != null;
    }
    
    public final void setKeyListener(KeyHandler handler) {
        this.keyListener = handler;
        interactive = interactive || commandListener != null || keyListener != null || defaultCommand != null;
    }

    /**
     * Returns whether this widget reacts on user input.
     * 
     * @return true if widget reacts on user input, false otherwise
     */
    public boolean isInteractive() {
        return interactive;
    }

    public boolean contains(int x, int y) {
        // Tests local coordinates with exclusive upper bounds: at width 10, x 9 is inside and x 10
        // is outside.
        return !(x < 0 || y < 0 || x >= width || y >= height);
    }

    /**
     * Returns true when the rectangles do not overlap, with touching edges counting as separate:
     * this at x 0 with width 10 and another at x 10 with width 5 give x3 = 10 <= 10, so true.
     */
    public final boolean isSeparateFrom(int x, int y, int w, int h) {
        if (w <= 0 || h <= 0 || width <= 0 || height <= 0) {
            //an item with 0 area never overlaps another item
            return true;
        }

        final int x1 = this.x;
        final int y1 = this.y;
        final int x2 = x + w;
        final int y2 = y + h;
        final int x3 = x1 + width;
        final int y3 = y1 + height;

        return (x2 >= x && x2 <= x1) || (y2 >= y && y2 <= y1) || (x3 >= x1 && x3 <= x) || (y3 >= y1 && y3 <= y);
    }

    public final void repaint() {
        repaintOffset(0, 0, width, height);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    private void requestRepaint(int x, int y, int w, int h) {
        if (parent != null) {
            parent.repaintOffset(x, y, w, h);
        } else {
            ScreenManager.getInstance().repaintRegion(x, y, w, h);
        }
    }

    /**
     * Offsets a region into the parent's space; a widget at (5,5) inside a root at (10,20) asks
     * ScreenManager to repaint from (15,25).
     */
    private void repaintOffset(int xo, int yo, int w, int h) {
        requestRepaint(x + xo, y + yo, w, h);
    }

    /**
     * Get the user specified size
     */
    public final int[] getPreferredSize() {
        // Each call returns a new array.
        if (prefWidth != -1 && prefHeight != -1) {
            return new int[] { prefWidth, prefHeight };
        } else {
            return null;
        }
    }

    /**
     * Set the user specified size
     */
    public final void setPreferredSize(int width, int height) {
        // Zero sizes are accepted; validate uses them only when width and height are both still 0.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Dimensions can not be negative: " + width + "/" + height);
        }
        this.prefWidth = width;
        this.prefHeight = height;

        sizeValid = false;
    }
    
    protected void pointerPressed(int x, int y) {
    }
    
    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }
    
    /**
     * These fire methods do nothing when no key listener is set.
     */
    protected void fireKeyPressed(int keyCode) {
        if (keyListener != null) {
            keyListener.keyPressed(keyCode, this);
        }
    }

    protected void fireKeyReleased(int keyCode) {
        if (keyListener != null) {
            keyListener.keyReleased(keyCode, this);
        }
    }

    protected void fireKeyRepeated(int keyCode) {
        if (keyListener != null) {
            keyListener.keyRepeated(keyCode, this);
        }
    }
    
    public final Command getLeftCommand() {
        return leftCommand;
    }

    public final void setLeftCommand(Command cmd) {
        this.leftCommand = cmd;
        // ScreenManager is told so it can refresh the shown soft-key commands.
        ScreenManager.getInstance().updateWidget(this);
    }

    public final Command getRightCommand() {
        return rightCommand;
    }

    public final void setRightCommand(Command cmd) {
        this.rightCommand = cmd;
        ScreenManager.getInstance().updateWidget(this);
    }

    public final Widget getParent() {
        return parent;
    }
    
    public final void setForegroundColor(int color) {
        foreground = color;
    }

    public void setBackgroundColor(int color) {
        background = color;
    }
    
    /**
     * Base size is 0 by 0; validate and GridLayout fall back to it when no preferred size is set.
     */
    public int[] getDefaultSize() {
        return new int[] {0, 0};
    }
    
    public final void setFont(Font font) {
        this.font = font;
    }

    /** The font set on the widget, or else the style's "font". */
    final Font styleFont() {
        return font != null ? font : ScreenManager.getProperties().getFont("font");
    }

    public final int getAnchor() {
        return anchor;
    }

    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }
    
    public int getMinimumWidth() { return 0; }

    public int getMinimumHeight() {return 0; }
    
    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public String toString() {
        return super.toString() + (label != null ? " [" + label + "]" : "");
    }
    
    public final int getVerticalAnchor() {
        int h = 8;
        // Bits are checked as 0x20, then 8, then 0x10, with 8 as the default; anchor 0x28 returns
        // 32.
        if ((anchor & 0x20) == 32) {
            h = 32;
        } else if ((anchor & 8) == 8) {
            h = 8;
        } else if ((anchor & 0x10) == 16) {
            h = 16;
        }
        
        return h;
    }

    public final int getHorizontalAnchor() {
        int h = 4;
        // Bits are checked as 1, then 4, then 2, with 4 as the default; anchor 5 returns 1.
        if ((anchor & 1) == 1) {
            h = 1;
        } else if ((anchor & 4) == 4) {
            h = 4;
        } else if ((anchor & 2) == 2) {
            h = 2;
        }
        
        return h;
    }
    
    public void setBordered(boolean b) {
        this.bordered = b;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    /**
     * Visibility changes request no repaint.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Move widget offset pixels in each direction.
     */
    public final void move(int offsetX, int offsetY) {
        final int oldX = x;
        final int oldY = y;
        x += offsetX;
        y += offsetY;
        // Repaints the old area in parent coordinates, then the new one; move(3, 0) from x 10
        // repaints regions at x 10 and at x 13.
        requestRepaint(oldX, oldY, width, height);
        repaint();
    }
    
    /**
     * Same repaint sequence as move, but with absolute coordinates.
     */
    public final void setPosition(int x, int y) {
        final int oldX = this.x;
        final int oldY = this.y;
        this.x = x;
        this.y = y;
        requestRepaint(oldX, oldY, width, height);
        repaint();
    }
}
