package unnamed;

/**
 * An animated widget that ScreenManager steps with update() while isAnimating() is true.
 */
public interface Animated {
    boolean isAnimating();
    void update();
}
