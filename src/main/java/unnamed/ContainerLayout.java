package unnamed;

public final class ContainerLayout implements LayoutManager {
	public static final ContainerLayout instance = new ContainerLayout();

	public final void layout(Container container) {
		int maxx = 0;
		int maxy = 0;
		for (int i = 0; i < container.children.size(); i++) {
			final Widget widget = (Widget) container.children.elementAt(i);
			// Nested containers are laid out first, so that their size is known before it is
			// measured here.
			if (widget instanceof Container) {
				((Container) widget).layoutManager
						.layout((Container) widget);
			}

			int[] size = widget.getPreferredSize();
			if (size == null) {
				size = widget.getDefaultSize();
			}

			// A child with neither a preferred nor a default size keeps its old size and does not
			// widen the container.
			if (size != null) {
				widget.width = size[0];
				widget.height = size[1];

				final int x = widget.x + widget.width;
				final int y = widget.y + widget.height;
				if (x > maxx) {
					maxx = x;
				}
				if (y > maxy) {
					maxy = y;
				}
			}
		}

		// A preferred size wins. Otherwise the container is at least its default size and grows to
		// cover its children, e.g. a child at x=10 with width 50 gives 60 over a default of 40.
		int[] size = container.getPreferredSize();
		if (size == null) {
			final int[] defSize = container.getDefaultSize();
			container.width = defSize[0] > maxx ? defSize[0]
					: maxx;
			container.height = defSize[1] > maxy ? defSize[1]
					: maxy;
		} else {
			container.width = size[0];
			container.height = size[1];
		}
	}
}
