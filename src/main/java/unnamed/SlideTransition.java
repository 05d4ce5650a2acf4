/*
 * Slides a child widget onto the full screen over a snapshot of what the screen showed before. The
 * child is painted once into an offscreen buffer on the first paint. offsetX starts at the screen
 * width and moves a third of the way toward 0 every 30 ms. When the step rounds to 0, or the
 * buffer cannot be allocated, the transition sets offsetX to 0 and removes itself from the screen
 * manager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition extends Widget implements Animated
{
    private int flags;
    private Image buffer;
    private Image snapshot;
    private long startTime;
    private int phase;
    private Widget child;
    private int offsetX;
    private int steps;
    
    public SlideTransition(final Widget child, final int phase) {
        this.buffer = null;
        this.child = child;
        // High byte selects the drawing style, low byte the direction.
        this.flags = 513;
        final ScreenManager screenManager = ScreenManager.getInstance();
        this.setWidth(screenManager.getWidth());
        this.setHeight(screenManager.getHeight());
        this.snapshot = ScreenManager.getInstance().getSnapshot(false);
        this.phase = 0;
        // The child starts just past the right edge of the screen.
        this.offsetX = this.width;
        this.steps = 0;
        this.startTime = System.currentTimeMillis();
    }
    
    public final void paint(final Graphics graphics) {
        if (this.snapshot == null) {
            return;
        }
        // The buffer is created on the first paint, not in the constructor. If memory runs out,
        // rendering is switched off and the slide ends at once.
        if (this.buffer == null) {
            try {
                this.buffer = Image.createImage(this.width, this.height);
                this.child.paint(this.buffer.getGraphics());
            }
            catch (OutOfMemoryError outOfMemoryError) {
                ScreenManager.getInstance().setRendering(false);
                this.finishSlide();
                return;
            }
        }
        switch (this.flags & 0xFF00) {
            case 256: {
                graphics.drawImage(this.snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.buffer, this.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 512: {
                if ((this.flags & 0xFF) == 0x2) {
                    graphics.drawImage(this.snapshot, this.width + this.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(this.buffer, this.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                // The old screen moves out to the left while the child follows at its right edge:
                // width 240 and offsetX 160 put the snapshot at -80 and the child at 160.
                graphics.drawImage(this.snapshot, -(this.width - this.offsetX), 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.buffer, this.offsetX, 0, Graphics.TOP | Graphics.LEFT);
                break;
            }
            case 1024: {
                return;
            }
        }
    }
    
    public final boolean isAnimating() {
        // The slide is finished once offsetX reaches 0, which finishSlide sets.
        return this.offsetX != 0;
    }
    
    public final void update() {
        final long currentTimeMillis = System.currentTimeMillis();
        // Steps come at most once per 30 ms, so calling update more often does not speed up the
        // slide.
        if (currentTimeMillis - this.startTime >= 30L) {
            this.startTime = currentTimeMillis;
            // Integer division truncates toward zero: 240 goes to 160, then 107, 72, 48 and so on,
            // and below 3 the step is 0, so finishSlide sets the offset to exactly 0.
            final int delta = -this.offsetX / 3;
            if (delta == 0) {
                this.finishSlide();
                return;
            }
            this.offsetX += delta;
            this.repaint();
        }
    }
    
    /**
     * offsetX is cleared before removal, so isAnimating already reports false.
     */
    private void finishSlide() {
        this.offsetX = 0;
        ScreenManager.getInstance().remove(this);
    }
}
