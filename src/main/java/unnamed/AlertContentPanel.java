package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * content panel with two parts, image and text.
 */

public final class AlertContentPanel extends Container
{
	private ImageItem imageItem = null;
	private CommandItem textItem = null;
	/**
	 * constructs an alert label with specified text and image, fitted
	 * inside the available width.
	 *
	 * @param text content (text) of the alert message to be shown
	 * @param image content (image) of the alert message to be shown
	 * @param width actual preferred width desired
	 * @param height not used
	 */
	public AlertContentPanel(final Image image, final String text, 
		final boolean selectable, final int width, final int height)
	{
        super(new BoxLayout(0));

        int h  = 0;
        // The text width is whatever remains beside the image.
        int w  = width;
        
		if (image != null) {
			imageItem = new ImageItem(image, "");
			
			imageItem.setAnchor(36);
			imageItem.validate();
			h = image.getHeight();
			w -= image.getWidth();
		}
	
	
		if(text != null){
			// set actual available width.
			textItem = new CommandItem(text, w);
	
			textItem.setAnchor(36);
			textItem.validate();
	
			final int textHeight = textItem.getMinimumHeight();
			
			// Panel height is the taller of image and text, or 0 when both are null.
			if(textHeight > h)   // set actual available height.
                h = textHeight;
        }
        
        if(textItem != null)
            textItem.setMode((byte) 2);
        
		if(imageItem != null)
			add(imageItem);
		
		if(textItem != null)
			add(textItem);
		
		// The preferred width stays the full requested width, not the narrower text width.
		setPreferredSize(width, h);
	}
	
	/**
	 * textItem is null when text was null, so this method and getText need a panel built with
	 * text.
	 */
	public final void setFocused(final boolean focus){
		super.setFocused(focus);
		textItem.setFocused(focus);
	}
	
	public final String getText(){
		return textItem.getText();
	}
	
	public final void setBackgroundColor(final int color){
		super.setBackgroundColor(color);
		
		if(textItem != null)
			textItem.setBackgroundColor(color);
		if(imageItem != null)
			imageItem.setBackgroundColor(color);
	}
	
	/**
	 * Commands go to the text item, else to the image item. With neither item, they are dropped.
	 */
	public final void addCommand(final Command command){
		if(textItem != null)
			textItem.addCommand(command);
		else if(imageItem != null)
			imageItem.addCommand(command);
	}
	
	/**
	 * The listener follows the same text-then-image choice as addCommand.
	 */
	public final void setCommandListener(final CommandListener listener){
		if(textItem != null)
			textItem.setCommandListener(listener);
		else if(imageItem != null)
			imageItem.setCommandListener(listener);
	}
}
