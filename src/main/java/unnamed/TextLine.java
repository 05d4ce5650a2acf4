package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A line of text (broken at '\n') or a picture.
 */
public final class TextLine extends IconLabel {
    /**
     * Text and picture exclude each other: the unused one is null.
     */
    public TextLine(String text) {
        super(null, text);
    }

    public TextLine(Image image) {
        super(image, null);
    }
}
