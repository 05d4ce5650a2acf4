/*
 * Draws a title bar: a band one font line high, vertically centered, with the title at the left
 * edge in the font set as "navbar.font" in the shared properties. Before the first update the band
 * uses the normal colors and the icon is drawn. The first update repaints, and from then on the
 * band is filled with the foreground color and the title drawn in the background color, without
 * the icon. Animation stops at the third update.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NavBar extends Widget implements Animated
{
    private Font titleFont;
    private int tick;
    private String title;
    private Image icon;
    private boolean animating;
    private PropertiesLoader resources;
    
    public NavBar(final String title, final Image icon) {
        this.tick = 0;
        this.animating = true;
        this.title = title;
        this.icon = icon;
        this.resources = ScreenManager.getProperties();
        this.titleFont = this.resources.getFont("navbar.font");
    }
    
    public final boolean isAnimating() {
        return this.animating;
    }
    
    public final void paint(final Graphics graphics) {
        final int height = this.titleFont.getHeight();
        // Centers the band: widget height 30 and font height 12 give top 9.
        final int top = this.getHeight() / 2 - height / 2;
        if (this.tick == 0) {
            // A background of 0xFF000000 skips filling the band.
            if (this.background != 0xFF000000) {
                graphics.setColor(this.background);
                graphics.fillRect(0, top, this.getWidth(), height);
            }
            graphics.setColor(this.foreground);
            if (this.icon != null) {
                // The icon is centered horizontally and its bottom edge rests on the widget's
                // bottom edge.
                graphics.drawImage(this.icon, this.width / 2 - this.icon.getWidth() / 2, this.height - this.icon.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        else {
            graphics.setColor(this.foreground);
            graphics.fillRect(0, top, this.getWidth(), height);
            graphics.setColor(this.background);
        }
        graphics.setFont(this.titleFont);
        graphics.drawString(this.title, 0, top, Graphics.TOP | Graphics.LEFT);
    }
    
    public final void update() {
        ++this.tick;
        // isAnimating becomes false once three updates have run; later updates only keep counting.
        if (this.tick >= 3) {
            this.animating = false;
        }
        // Repaints only once, when the look switches to the inverted colors.
        if (this.tick == 1) {
            this.repaint();
        }
    }
}
