package unnamed;

import com.belterio.btmarketee.BTMarketee;

/**
 * A screen or popup pane: its content under an optional title bar (NavBar), scrolled so that the
 * focused item stays in view. A full-screen pane fills the canvas above the soft keys; any other
 * takes its preferred size.
 */
public class ScrollPane extends Container implements LayoutManager {
    /** Scroll axis: 1 scrolls the content vertically; any other value does not scroll it. */
    private final int axis;
    final boolean fullScreen;
    boolean modal;
    private boolean scrollable;
    private Widget content;
    private NavBar titleBar;
    private int scrollY;

    public ScrollPane(Widget content, int axis, boolean fullScreen) {
        super(null);
        this.layoutManager = this;
        this.axis = axis;
        this.fullScreen = fullScreen;
        // Only a vertical pane starts scrollable; scroll checks the axis too, so
        // setScrollable(true) cannot make another axis scroll.
        this.scrollable = axis == 1;
        setContent(content);
    }

    public final void setContent(Widget content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        // A new content starts at the top.
        scrollY = 0;
        if (content != null) {
            // The content is always child 0, ahead of the title bar.
            children.insertElementAt(content, 0);
            content.parent = this;
        }
    }

    public final void setTitle(String title) {
        if (titleBar != null) {
            remove(titleBar);
        }
        titleBar = new NavBar(title, null);
        add(titleBar);
        // The title bar animates, so a ScreenManager must have been created first.
        ScreenManager.getInstance().addAnimation(titleBar);
    }

    /** Commands of the screen go to the application. */
    public final void setApp(BTMarketee app) {
        setCommandListener(app);
    }

    /** The screen's command, on the right soft key. */
    public final void addCommand(MenuCommand command) {
        setRightCommand(command);
    }

    /** The command that opens the Options menu, on the left soft key. */
    public final void addMenuCommand(MenuCommand command) {
        setLeftCommand(command);
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public final void setModal(boolean modal) {
        this.modal = modal;
    }

    public void validate() {
        // The preferred size is taken only while the pane is 0 by 0, so a size set by show is
        // kept.
        if (width == 0 && height == 0) {
            final int[] size = getPreferredSize();
            if (size != null) {
                width = size[0];
                height = size[1];
            }
        }
        layout(this);
        sizeValid = true;
    }

    /** The title bar on top, the content below it at the pane's width and its own height. */
    public final void layout(Container container) {
        final int[] size = getPreferredSize();
        if (size != null && !fullScreen) {
            width = size[0];
            height = size[1];
        }
        int top = 0;
        if (titleBar != null) {
            titleBar.x = 0;
            titleBar.y = 0;
            titleBar.width = width;
            // The navbar font height plus 2, e.g. a 14 px font gives a 16 px bar.
            titleBar.height = ScreenManager.getProperties().getFont("navbar.font").getHeight() + 2;
            top = titleBar.height;
        }
        if (content != null) {
            content.width = width;
            // Height 0 lets the content measure itself at the pane's width.
            content.height = 0;
            content.validate();
            if (content.width == 0) {
                content.width = width;
            }
            content.x = 0;
            // Shifted up by the scroll offset, below the title bar.
            content.y = top - scrollY;
        }
        // With no size from anywhere, the pane wraps its content.
        if (width == 0 && height == 0 && content != null) {
            width = content.width;
            height = top + content.height;
        }
    }

    /** Lays the content out again and repaints, after items were added, removed or changed. */
    public final void refresh() {
        layout(this);
        repaint();
    }

    /** Moves the content by dy pixels, within its extent. */
    final void scroll(int dy) {
        if (!scrollable || axis != 1 || content == null) {
            return;
        }
        final int top = titleBar != null ? titleBar.height : 0;
        // Example: content 500 high, pane 300 and title 20 keep scrollY within 0..220.
        final int max = Math.max(0, content.height - (height - top));
        scrollY = Math.max(0, Math.min(max, scrollY + dy));
        content.y = top - scrollY;
        repaint();
    }

    /** Scrolls so that an item of the content is in view. */
    final void ensureVisible(Widget item) {
        if (content == null) {
            return;
        }
        int y = 0;
        // y becomes the item's offset from the top of the content, summed over its parents.
        for (Widget w = item; w != null && w != content; w = w.parent) {
            y += w.y;
        }
        final int top = titleBar != null ? titleBar.height : 0;
        final int view = height - top;
        if (y < scrollY) {
            scroll(y - scrollY);
        } else if (y + item.height > scrollY + view) {
            scroll(y + item.height - scrollY - view);
        }
    }

    /** The pointer left the pane (x, y outside it after an edit): it is painted anew. */
    public void pointerReleased(int x, int y) {
        refresh();
    }
}
