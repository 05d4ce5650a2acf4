package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A picture with a caption; it fires its command when chosen.
 */
public final class ImageItem extends IconLabel {
    /**
     * Each command is passed to setDefaultCommand, so choosing the item fires it.
     */
    public ImageItem(Image image, String caption) {
        super(image, caption);
    }

    public void addCommand(Command command) {
        setDefaultCommand(command);
    }
}
