/*
 * Lays out a container's children in a single row when mode is 0, or in a single column when mode
 * is 1. Sizing runs bottom-up: measure first lays out any child containers, then the container
 * takes its preferred size, or its default size grown to fit the content. Along the main axis,
 * children with preferred sizes are scaled down when they overflow, and children without one share
 * any spare room. The last child is then stretched to the container's edge. Across the main axis,
 * every child gets the same extent and is centered.
 */
package unnamed;

public final class BoxLayout implements LayoutManager
{
    /**
     * 0 lays children out left to right and 1 top to bottom; for any other value layout changes
     * nothing.
     */
    private int mode;

    public BoxLayout(final int mode) {
        this.mode = mode;
    }

    public final void layout(final Container container) {
        switch (this.mode) {
            case 0: {
                // measure also runs each child container's own layout, so nested boxes are sized
                // before this one reads their sizes.
                final int[] contentSize = this.measure(container);
                int[] size = container.getPreferredSize();
                if (size == null) {
                    // Without a preferred size, the default size is grown on each axis separately
                    // to fit the content.
                    size = container.getDefaultSize();
                    if (contentSize[0] > size[0]) {
                        size[0] = contentSize[0];
                    }
                    if (contentSize[1] > size[1]) {
                        size[1] = contentSize[1];
                    }
                }
                final int width = size[0];
                final int height = size[1];
                container.width = width;
                container.height = height;
                int totalWidth = 0;
                int maxHeight = 0;
                // Counts children with no preferred size; their default widths still count in
                // totalWidth.
                int flexibleCount = 0;
                for (int i = 0; i < container.children.size(); ++i) {
                    final Widget widget = (Widget) container.children.elementAt(i);
                    int[] childSize = widget.getPreferredSize();
                    if (childSize == null) {
                        childSize = widget.getDefaultSize();
                        ++flexibleCount;
                    }
                    if (childSize != null) {
                        totalWidth += childSize[0];
                        if (childSize[1] > maxHeight) {
                            maxHeight = childSize[1];
                        }
                    }
                }
                // Overflow shrinks preferred sizes by a per-mille factor; spare room goes to children without a preferred size.
                int scale = 0;
                int extra = 0;
                if (totalWidth > width) {
                    // Example: width 200 and totalWidth 250 give scale 800, so a preferred width
                    // of 100 becomes 80.
                    scale = width * 1000 / totalWidth;
                }
                else if (totalWidth < width) {
                    if (flexibleCount == 0) {
                        // Avoids dividing by zero when no child is flexible; extra then goes to no
                        // one, and the last-child stretch below takes up the room instead.
                        flexibleCount = 1;
                    }
                    // Example: width 200, totalWidth 150 and two flexible children give each of
                    // them 25 pixels more than its default width.
                    extra = (width - totalWidth) / flexibleCount;
                }
                // All children get the tallest child's height, capped at the container height; 0
                // means no child reported a size, so the full height is used.
                if (maxHeight > height || maxHeight == 0) {
                    maxHeight = height;
                }
                // Centers the row vertically: height 40 and maxHeight 30 give top 5.
                final int top = (height - maxHeight) / 2;
                int left = 0;
                for (int j = 0; j < container.children.size(); ++j) {
                    final Widget widget = (Widget) container.children.elementAt(j);
                    final int[] preferredSize = widget.getPreferredSize();
                    if (preferredSize != null) {
                        final int childWidth = preferredSize[0];
                        if (scale != 0) {
                            widget.width = childWidth * scale / 1000;
                        }
                        else {
                            widget.width = childWidth;
                        }
                    }
                    else {
                        final int[] defaultSize = widget.getDefaultSize();
                        int childWidth = extra;
                        if (defaultSize != null) {
                            childWidth += defaultSize[0];
                        }
                        widget.width = childWidth;
                    }
                    widget.height = maxHeight;
                    widget.x = left;
                    widget.y = top;
                    left += widget.width;
                }
                // Integer rounding can leave a gap at the right. Example: three preferred widths
                // of 100 in a width of 200 give scale 666 and widths of 66, so the last child, at
                // x 132, is widened to 68.
                if (container.children.size() > 0) {
                    final Widget last = (Widget) container.children.elementAt(container.children.size() - 1);
                    if (last.x + last.width < width) {
                        last.width = width - last.x;
                        return;
                    }
                    break;
                }
                break;
            }
            // Same steps as mode 0 with the axes swapped: heights are scaled or topped up, widths
            // are shared, and the column is centered horizontally.
            case 1: {
                final int[] contentSize = this.measure(container);
                int[] size = container.getPreferredSize();
                if (size == null) {
                    size = container.getDefaultSize();
                    if (contentSize[0] > size[0]) {
                        size[0] = contentSize[0];
                    }
                    if (contentSize[1] > size[1]) {
                        size[1] = contentSize[1];
                    }
                }
                final int width = size[0];
                final int height = size[1];
                container.width = width;
                container.height = height;
                int totalHeight = 0;
                int maxWidth = 0;
                int flexibleCount = 0;
                for (int i = 0; i < container.children.size(); ++i) {
                    final Widget widget = (Widget) container.children.elementAt(i);
                    int[] childSize = widget.getPreferredSize();
                    if (childSize == null) {
                        childSize = widget.getDefaultSize();
                        ++flexibleCount;
                    }
                    if (childSize != null) {
                        totalHeight += childSize[1];
                        if (childSize[0] > maxWidth) {
                            maxWidth = childSize[0];
                        }
                    }
                }
                int scale = 0;
                int extra = 0;
                if (totalHeight > height) {
                    scale = height * 1000 / totalHeight;
                }
                else if (totalHeight < height) {
                    if (flexibleCount == 0) {
                        flexibleCount = 1;
                    }
                    extra = (height - totalHeight) / flexibleCount;
                }
                if (maxWidth > width || maxWidth == 0) {
                    maxWidth = width;
                }
                // Example: width 100 and maxWidth 80 give left 10.
                final int left = (width - maxWidth) / 2;
                int top = 0;
                for (int j = 0; j < container.children.size(); ++j) {
                    final Widget widget = (Widget) container.children.elementAt(j);
                    final int[] preferredSize = widget.getPreferredSize();
                    if (preferredSize != null) {
                        final int childHeight = preferredSize[1];
                        if (scale != 0) {
                            widget.height = childHeight * scale / 1000;
                        }
                        else {
                            widget.height = childHeight;
                        }
                    }
                    else {
                        final int[] defaultSize = widget.getDefaultSize();
                        int childHeight = extra;
                        if (defaultSize != null) {
                            childHeight += defaultSize[1];
                        }
                        widget.height = childHeight;
                    }
                    widget.width = maxWidth;
                    widget.x = left;
                    widget.y = top;
                    top += widget.height;
                }
                if (container.children.size() > 0) {
                    final Widget last = (Widget) container.children.elementAt(container.children.size() - 1);
                    if (last.y + last.height < height) {
                        last.height = height - last.y;
                        return;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Returns the content size as width and height: for mode 0 the summed widths and the tallest
     * height, for mode 1 the widest width and the summed heights, otherwise both sums. A child
     * with neither a preferred nor a default size adds nothing.
     */
    private int[] measure(final Container container) {
        int maxWidth = 0;
        int maxHeight = 0;
        int totalWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < container.children.size(); ++i) {
            final Widget widget = (Widget) container.children.elementAt(i);
            // Nested containers are laid out first, so their sizes are up to date when they are
            // read below.
            if (widget instanceof Container) {
                ((Container)widget).layoutManager.layout((Container)widget);
            }
            int[] size = widget.getPreferredSize();
            if (size == null) {
                size = widget.getDefaultSize();
            }
            if (size != null) {
                final int childWidth = size[0];
                final int childHeight = size[1];
                if (childWidth > maxWidth) {
                    maxWidth = childWidth;
                }
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                }
                totalWidth += childWidth;
                totalHeight += childHeight;
            }
        }
        int resultWidth = totalWidth;
        int resultHeight = totalHeight;
        if (this.mode == 0) {
            resultHeight = maxHeight;
        }
        else if (this.mode == 1) {
            resultWidth = maxWidth;
        }
        return new int[] { resultWidth, resultHeight };
    }
}
