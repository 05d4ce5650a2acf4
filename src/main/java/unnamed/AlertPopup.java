package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A small non-modal popup: an icon beside a message (AlertContentPanel), three quarters of the
 * screen wide. It is shown in the popup layer, which the MIDlet's Close command closes.
 */
public final class AlertPopup extends Container implements Animated {
    private int targetX, targetY;
    private boolean close;
    private volatile boolean animating;

    public AlertPopup(String message, Image icon) {
        super(new BoxLayout(0));
        final AlertContentPanel content = new AlertContentPanel(icon, message, false,
                ScreenManager.getInstance().getWidth() * 3 / 4, 0);
        content.setBackgroundColor(ScreenManager.getProperties().getColor("alert.bg.color"));
        content.setBordered(true);
        add(content);
    }

    public int getIndex() {
        return 2;
    }

    /**
     * Moves to (x, y), each step a third of the way left (as AlertScreen does), and returns once it
     * is there; with close it is then removed.
     */
    public void animateTo(int x, int y, boolean close) {
        synchronized (this) {
            targetX = x;
            targetY = y;
            this.close = close;
            animating = true;
        }
        ScreenManager.getInstance().addAnimation(this);
        final long end = System.currentTimeMillis() + 2000;
        synchronized (this) {
            while (animating && System.currentTimeMillis() < end) {
                try {
                    wait(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public void update() {
        final int dx = (targetX - x) / 3, dy = (targetY - y) / 3;
        if (dx != 0 || dy != 0) {
            move(dx, dy);
            return;
        }
        setPosition(targetX, targetY);
        if (close) {
            ScreenManager.getInstance().remove(this);
        }
        synchronized (this) {
            animating = false;
            notifyAll();
        }
    }
}
