package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The one Canvas that shows the widget screens. Layer 0 holds the current screen, the layers
 * above it popups and alerts; keys go to the top layer, whose left and right commands are on the
 * soft keys, and animated widgets (Animated) are stepped until they stop.
 */
public final class ScreenManager extends Canvas implements Runnable {
    /** Key codes of the left and right soft keys. */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Layer 0 is the screen, popups use the layer their caller gives, alerts take 4 to 6 and a
     * slide takes 7; a higher layer is painted later and takes the keys.
     */
    private static final int LAYERS = 8;

    private static ScreenManager instance;
    private static PropertiesLoader styles;

    private final Display display;
    private final Widget[] layers = new Widget[LAYERS];
    /** The focused item of each layer, given back when the layers above it close. */
    private final Widget[] focus = new Widget[LAYERS];
    private final Vector animated = new Vector();
    private Widget activeItem;
    private Widget pressed;
    private Thread animator;
    private boolean animations = true;
    private boolean rendering = true;
    private int state;
    private int keyMode;

    private ScreenManager(Display display) {
        this.display = display;
    }

    public static ScreenManager create(Display display) {
        instance = new ScreenManager(display);
        return instance;
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    public static void loadStyles(PropertiesLoader loader) {
        styles = loader;
    }

    public static PropertiesLoader getProperties() {
        return styles;
    }

    private static Font font() {
        return styles.getFont("font");
    }

    /**
     * Soft key bar height is the font height plus 2 px above and below the labels, e.g. a 16 px
     * font gives a 20 px bar.
     */
    private int barHeight() {
        return font().getHeight() + 4;
    }

    public void show(Displayable displayable) {
        display.setCurrent(displayable);
    }

    /** Makes the widget the current screen, filling the canvas above the soft key bar. */
    public void show(Widget screen) {
        final Widget old = layers[0];
        // A full-screen pane gets its size before validate, so its layout fills the canvas above
        // the bar instead of taking its preferred size.
        if (screen instanceof ScrollPane && ((ScrollPane) screen).fullScreen) {
            screen.width = getWidth();
            screen.height = getHeight() - barHeight();
        }
        screen.validate();
        // The slide takes its snapshot of the old screen before the new one replaces it.
        final SlideTransition slide = animations && rendering && old != null && old != screen
                && display.getCurrent() == this ? new SlideTransition(screen, 0) : null;
        synchronized (this) {
            layers[0] = screen;
            // The screen's focus is chosen even under a popup; it is applied only when layer 0 is
            // on top, and close gives it back later.
            focus[0] = next(screen, null, 1);
            if (top() == 0) {
                setFocus(focus[0]);
            }
        }
        if (slide != null) {
            addPopup(slide, LAYERS - 1);
            addAnimation(slide);
        }
        display.setCurrent(this);
        repaint();
    }

    /** Returns to the canvas after a TextInputScreen edited a field of the owner's screen. */
    public void showScreen(MenuScreen owner) {
        display.setCurrent(this);
        repaint();
    }

    public void setDisplay(Displayable displayable) {
        display.setCurrent(displayable);
    }

    public Widget getCurrent() {
        return layers[0];
    }

    /** The widget of the top layer, the one that takes the keys. */
    public synchronized Widget getCurrentWidget() {
        return layers[top()];
    }

    public Widget getActiveItem() {
        return activeItem;
    }

    public synchronized void setActiveItem(Widget item) {
        setFocus(item);
    }

    public boolean hasActiveScreen() {
        return layers[0] != null && isShown();
    }

    /** Shows a popup in the given layer at the bottom left, above the soft keys. */
    public void showPopup(Widget popup, int layer) {
        popup.validate();
        popup.x = 0;
        popup.y = getHeight() - barHeight() - popup.height;
        addPopup(popup, layer);
    }

    /** Shows a popup in the given layer where it stands. */
    public void addPopup(Widget popup, int layer) {
        popup.validate();
        synchronized (this) {
            layers[layer] = popup;
            // A slide is never focused: top() skips it, so the item under it keeps the keys.
            if (!(popup instanceof SlideTransition)) {
                focus[layer] = next(popup, null, 1);
                if (top() == layer) {
                    setFocus(focus[layer]);
                }
            }
        }
        repaint();
    }

    public int showAlert(String message, byte type, byte defaultButton, Command command, CommandListener listener) {
        return showAlert(message, type, defaultButton, command, listener, false);
    }

    /**
     * Shows an AlertScreen in the lowest free alert layer, centred, with defaultButton focused, and
     * makes the canvas current. command reaches listener when a button is pressed. Returns the layer.
     */
    public int showAlert(String message, byte type, byte defaultButton, Command command, CommandListener listener,
            boolean animate) {
        final AlertScreen alert = new AlertScreen(message, null, type, defaultButton);
        alert.setDefaultCommand(command);
        alert.setCommandListener(listener);
        alert.validate();
        // Centred, e.g. a 200 px alert on a 240 px canvas gets x = 20.
        final int x = (getWidth() - alert.width) / 2;
        final int y = (getHeight() - alert.height) / 2;
        int layer;
        synchronized (this) {
            // The lowest free layer from 4 is taken; the search stops at 6, so layer 7 stays for
            // the slide.
            layer = 4;
            while (layer < LAYERS - 2 && layers[layer] != null) {
                layer++;
            }
            alert.x = x;
            // An animated alert starts just below the canvas and slides to the centre; with no
            // screen shown it is placed at once.
            alert.y = animate && hasActiveScreen() ? getHeight() : y;
            layers[layer] = alert;
            focus[layer] = alert.getDefaultItem();
            if (top() == layer) {
                setFocus(focus[layer]);
            }
        }
        if (alert.y != y) {
            alert.animateTo(x, y, false);
        }
        display.setCurrent(this);
        repaint();
        return layer;
    }

    /** Closes the popup or alert of a layer; focus goes back to the layer below. */
    public void close(int layer) {
        synchronized (this) {
            // Layer 0 is never closed here, and the -1 that layerOf gives for an unknown widget is
            // ignored.
            if (layer <= 0 || layer >= LAYERS || layers[layer] == null) {
                return;
            }
            layers[layer] = null;
            focus[layer] = null;
            // Focus returns to what the new top layer had focused when it was last on top.
            setFocus(focus[top()]);
        }
        repaint();
    }

    public void remove(Widget widget) {
        close(layerOf(widget));
    }

    private synchronized int layerOf(Widget widget) {
        // Stops above layer 0, so the current screen is never found and never removed.
        for (int i = LAYERS - 1; i > 0; i--) {
            if (layers[i] == widget) {
                return i;
            }
        }
        return -1;
    }

    /** The highest layer that holds a widget; a slide is passed over, as it takes no keys. */
    private int top() {
        for (int i = LAYERS - 1; i > 0; i--) {
            if (layers[i] != null && !(layers[i] instanceof SlideTransition)) {
                return i;
            }
        }
        return 0;
    }

    private void setFocus(Widget item) {
        // The old item is unfocused first, so at most one item shows focus.
        if (activeItem != null) {
            activeItem.setFocused(false);
        }
        activeItem = item;
        // Remembered per layer so that closing a layer above can restore it.
        focus[top()] = item;
        if (item != null) {
            item.setFocused(true);
            // Every enclosing scroll pane scrolls, innermost first, so nested panes all bring the
            // item into view.
            for (Widget w = item.parent; w != null; w = w.parent) {
                if (w instanceof ScrollPane) {
                    ((ScrollPane) w).ensureVisible(item);
                }
            }
        }
        repaint();
    }

    /** Steps the animated widget until it stops. */
    public synchronized void addAnimation(Animated animation) {
        if (!animated.contains(animation)) {
            animated.addElement(animation);
        }
        // At most one animator thread; a new one starts only after the last has ended and cleared
        // the field.
        if (animator == null) {
            animator = new Thread(this);
            animator.start();
        }
    }

    public void run() {
        while (true) {
            Animated[] current;
            synchronized (this) {
                // Ends when nothing is left to step, or when release cleared the field or a newer
                // thread took over; only the thread still named clears it.
                if (animated.isEmpty() || animator != Thread.currentThread()) {
                    if (animator == Thread.currentThread()) {
                        animator = null;
                    }
                    return;
                }
                // A copy is stepped so the lock is not held while widgets update.
                current = new Animated[animated.size()];
                animated.copyInto(current);
            }
            for (int i = 0; i < current.length; i++) {
                if (current[i].isAnimating()) {
                    current[i].update();
                }
                // Checked again after update, so an animation that just ended is dropped in the
                // same pass.
                if (!current[i].isAnimating()) {
                    animated.removeElement(current[i]);
                }
            }
            repaint();
            try {
                // At most about 33 steps a second; an interrupt ends the thread.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** A widget's soft key commands changed. */
    public void updateWidget(Widget widget) {
        repaint();
    }

    public void repaintRegion(int x, int y, int w, int h) {
        repaint(x, y, w, h);
    }

    /** The screen as it is now, or null when rendering is off. */
    public Image getSnapshot(boolean withPopups) {
        if (!rendering || layers[0] == null) {
            return null;
        }
        final Image image = Image.createImage(getWidth(), getHeight());
        final Graphics g = image.getGraphics();
        // With popups, layers 0 to 6 are drawn; layer 7, where a slide runs, is never part of the
        // snapshot.
        for (int i = 0; i < (withPopups ? LAYERS - 1 : 1); i++) {
            paintLayer(g, layers[i]);
        }
        return image;
    }

    public void setRendering(boolean on) {
        rendering = on;
    }

    public void setAnimations(boolean on) {
        animations = on;
    }

    public void setLoading(boolean loading) {
        setState(loading ? 1 : 0);
    }

    /** 1 while a page loads: the soft key bar says so. */
    public void setState(int state) {
        this.state = state;
        repaint();
    }

    public int getKeyMode() {
        return keyMode;
    }

    /** 0: the number keys move the focus; 1 (digits) and 2 (letters): they go to the key handlers. */
    public void setKeyMode(int mode) {
        keyMode = mode;
        repaint();
    }

    /** Ends the animations and forgets every screen. */
    public synchronized void release() {
        // With the field cleared, the running animator sees it is no longer current and ends on
        // its next pass.
        animator = null;
        animated.removeAllElements();
        for (int i = 0; i < LAYERS; i++) {
            layers[i] = null;
            focus[i] = null;
        }
        activeItem = null;
    }

    protected void paint(Graphics g) {
        g.setColor(styles.getColor("bg.color"));
        g.fillRect(0, 0, getWidth(), getHeight());
        final Widget[] all = new Widget[LAYERS];
        // Layers are copied under the lock so widgets paint without holding it.
        synchronized (this) {
            System.arraycopy(layers, 0, all, 0, LAYERS);
        }
        for (int i = 0; i < LAYERS; i++) {
            paintLayer(g, all[i]);
        }
        final Widget top = all[top()];
        final int barY = getHeight() - barHeight();
        // The bar is painted last, over any layer that reaches into it.
        g.setClip(0, barY, getWidth(), barHeight());
        g.setColor(styles.getColor("fg.color"));
        g.fillRect(0, barY, getWidth(), barHeight());
        g.setColor(styles.getColor("bg.color"));
        g.setFont(font());
        if (top != null && top.leftCommand != null) {
            g.drawString(top.leftCommand.getLabel(), 2, barY + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (top != null && top.rightCommand != null) {
            g.drawString(top.rightCommand.getLabel(), getWidth() - 2, barY + 2, Graphics.TOP | Graphics.RIGHT);
        }
        // The loading mark wins over the key mode; mode 0 shows nothing.
        final String mode = state == 1 ? "..." : keyMode == 1 ? "123" : keyMode == 2 ? "abc" : "";
        g.drawString(mode, getWidth() / 2, barY + 2, Graphics.TOP | Graphics.HCENTER);
    }

    private void paintLayer(Graphics g, Widget widget) {
        if (widget == null || !widget.visible) {
            return;
        }
        // Reset to the whole canvas, since the previous layer narrowed the clip.
        g.setClip(0, 0, getWidth(), getHeight());
        g.translate(widget.x, widget.y);
        g.clipRect(0, 0, widget.width, widget.height);
        widget.paint(g);
        // The translation is undone so the next layer starts at the canvas origin.
        g.translate(-widget.x, -widget.y);
    }

    protected void keyPressed(int keyCode) {
        Widget top;
        synchronized (this) {
            top = layers[top()];
        }
        if (top == null) {
            return;
        }
        // Soft keys bypass the game action mapping below.
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            final Command command = keyCode == SOFT_LEFT ? top.leftCommand : top.rightCommand;
            if (command != null && top.commandListener != null) {
                // The menu closes before the command runs; the command runs on its own thread, so
                // the key event returns at once.
                closeMenu(top);
                (keyCode == SOFT_LEFT ? (Thread) new LeftCommandThread(this, top) : new RightCommandThread(this, top)).start();
            }
            return;
        }
        int action = 0;
        // In modes 1 and 2, keys with positive codes skip the game actions and reach the key
        // handler; negative, device-specific codes still move the focus.
        if (keyMode == 0 || keyCode < 0) {
            try {
                // getGameAction throws IllegalArgumentException for a code that is not a key; such
                // a key counts as no action.
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                action = 0;
            }
        }
        if (action == UP || action == LEFT || action == DOWN || action == RIGHT) {
            final int step = action == UP || action == LEFT ? -1 : 1;
            final Widget item = next(top, activeItem, step);
            // Past the first or last item the pane scrolls by one text line instead; focus does
            // not wrap.
            if (item != null) {
                setFocus(item);
            } else if (top instanceof ScrollPane) {
                ((ScrollPane) top).scroll(step * font().getHeight());
            }
        } else if (action == FIRE) {
            fire(top, activeItem);
        } else {
            final Widget handler = keyHandler(top);
            if (handler != null) {
                handler.fireKeyPressed(keyCode);
            }
        }
    }

    protected void keyReleased(int keyCode) {
        final Widget handler = keyHandler(getCurrentWidget());
        if (handler != null) {
            handler.fireKeyReleased(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        final Widget handler = keyHandler(getCurrentWidget());
        if (handler != null) {
            handler.fireKeyRepeated(keyCode);
        }
    }

    /** The focused item, or the nearest of its parents, that has a key handler. */
    private Widget keyHandler(Widget top) {
        // With nothing focused, the search starts at the top layer itself.
        Widget w = activeItem != null ? activeItem : top;
        while (w != null && w.keyListener == null) {
            w = w.parent;
        }
        return w;
    }

    protected void pointerPressed(int x, int y) {
        final Widget top = getCurrentWidget();
        // The point is made relative to the top layer before its children are searched.
        pressed = top == null ? null : itemAt(top, x - top.x, y - top.y);
        if (pressed != null) {
            setFocus(pressed);
        }
    }

    protected void pointerReleased(int x, int y) {
        final Widget top = getCurrentWidget();
        // Fires only when released on the item that was pressed, so dragging off cancels the tap.
        if (top != null && pressed != null && pressed == itemAt(top, x - top.x, y - top.y)) {
            fire(top, pressed);
        }
        pressed = null;
    }

    /** The focusable item under a point given relative to the container. */
    private Widget itemAt(Widget widget, int x, int y) {
        if (widget instanceof Container) {
            final Vector children = ((Container) widget).children;
            // Searched from the last child, the one painted on top.
            for (int i = children.size() - 1; i >= 0; i--) {
                final Widget child = (Widget) children.elementAt(i);
                if (child.visible && child.contains(x - child.x, y - child.y)) {
                    final Widget item = itemAt(child, x - child.x, y - child.y);
                    if (item != null) {
                        return item;
                    }
                }
            }
        }
        // A container with no focusable child under the point stands for itself if interactive;
        // the layer's own widget never does.
        return widget.parent != null && widget.isInteractive() ? widget : null;
    }

    /** A focused item's default command goes to its listener; from a menu, as the current screen's. */
    private void fire(Widget top, Widget item) {
        if (item != null && item.defaultCommand != null && item.commandListener != null) {
            // closeMenu runs while the arguments are evaluated, so a menu is gone before its
            // listener is called.
            item.commandListener.commandAction(item.defaultCommand, closeMenu(top) ? layers[0] : item);
        }
    }

    /** A menu popup closes once one of its commands is chosen; modal panes and alerts stay. */
    private boolean closeMenu(Widget top) {
        // Layer 0 is never closed as a menu.
        final boolean menu = top instanceof ScrollPane && !((ScrollPane) top).modal && top != layers[0];
        if (menu) {
            remove(top);
        }
        return menu;
    }

    /** The focusable items of a layer, in the order they are painted. */
    private static void collect(Widget widget, Vector items) {
        final int before = items.size();
        if (widget instanceof Container) {
            final Vector children = ((Container) widget).children;
            for (int i = 0; i < children.size(); i++) {
                final Widget child = (Widget) children.elementAt(i);
                if (child.visible) {
                    collect(child, items);
                }
            }
        }
        // A widget counts only when none of its descendants did, so a container with focusable
        // children never takes focus itself; the layer's root never does.
        if (items.size() == before && widget.parent != null && widget.isInteractive()) {
            items.addElement(widget);
        }
    }

    /** The focusable item step places after (or before) the given one; the first when it is absent. */
    private static Widget next(Widget layer, Widget from, int step) {
        final Vector items = new Vector();
        collect(layer, items);
        if (items.isEmpty()) {
            return null;
        }
        final int index = items.indexOf(from);
        // An absent start gives the first item whatever the step, e.g. when nothing is focused.
        if (index == -1) {
            return (Widget) items.elementAt(0);
        }
        final int to = index + step;
        // Null past either end.
        return to < 0 || to >= items.size() ? null : (Widget) items.elementAt(to);
    }
}
