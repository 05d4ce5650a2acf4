package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A widget that holds other widgets, placed by its layout manager and painted in order.
 */
public class Container extends Widget {
    protected Vector children = new Vector();
    protected LayoutManager layoutManager;

    public Container(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void add(Widget widget) {
        widget.parent = this;
        children.addElement(widget);
        sizeValid = false;
    }

    public void remove(Widget widget) {
        if (children.removeElement(widget)) {
            widget.parent = null;
            sizeValid = false;
        }
    }

    public void clear() {
        for (int i = 0; i < children.size(); i++) {
            ((Widget) children.elementAt(i)).parent = null;
        }
        children.removeAllElements();
        sizeValid = false;
    }

    public int getItemCount() {
        return children.size();
    }

    public Widget getChild(int index) {
        return (Widget) children.elementAt(index);
    }

    /** Once laid out, a container's size is its default, so an enclosing layout can measure it. */
    public int[] getDefaultSize() {
        return new int[] {width, height};
    }

    public void validate() {
        layoutManager.layout(this);
        sizeValid = true;
    }

    public void paint(Graphics g) {
        super.paint(g);
        final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        for (int i = 0; i < children.size(); i++) {
            final Widget child = (Widget) children.elementAt(i);
            if (!child.visible) {
                continue;
            }
            g.translate(child.x, child.y);
            g.clipRect(0, 0, child.width, child.height);
            child.paint(g);
            g.translate(-child.x, -child.y);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }
}
