package unnamed;

public final class ContainerLayout implements LayoutManager {
	public static final ContainerLayout instance = new ContainerLayout();

	public final void layout(Container container) {
		int i;
		Widget widget;
		int maxx;
		int maxy;
		maxy = maxx = 0;
		for (i = 0; i < container.children.size(); i++) {
			int x;
			int y;
			if ((widget = (Widget) container.children.elementAt(i)) instanceof Container) {
				((Container) widget).layoutManager
						.layout((Container) widget);
			}

			int[] size;
			if ((size = widget.getPreferredSize()) == null) {
				size = widget.getDefaultSize();
			}

			if (size != null) {
				widget.width = size[0];
				widget.height = size[1];

				x = widget.x + widget.width;
				y = widget.y + widget.height;
				if (x > maxx) {
					maxx = x;
				}
				if (y > maxy) {
					maxy = y;
				}
			}
		}

		int[] size;
		if ((size = container.getPreferredSize()) == null) {
			int[] defSize;
			defSize = container.getDefaultSize();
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
