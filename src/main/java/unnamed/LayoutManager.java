package unnamed;

/**
 * Sets the size of a container and the position and size of its children.
 */
public interface LayoutManager {
    /**
     * Works on the container passed in, placing and sizing its children in place.
     */
    void layout(Container container);
}
