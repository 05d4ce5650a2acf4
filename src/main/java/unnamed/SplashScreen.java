package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Start-up screen: a logo, or the title when there is none, centred on the background colour.
 */
public final class SplashScreen extends Canvas {
    /**
     * White by default; the foreground defaults to 0, black.
     */
    private int background = 0xFFFFFF;
    private int foreground;
    private Image logo;

    public void setBackgroundColor(int color) {
        background = color;
    }

    public void setForegroundColor(int color) {
        foreground = color;
    }

    public void setLogo(Image logo) {
        this.logo = logo;
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (logo != null) {
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (getTitle() != null) {
            g.setColor(foreground);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // The baseline sits at mid-height, so the title is drawn just above the centre.
            g.drawString(getTitle(), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }
}
