/*
 * Shows the preview step of campaign setup: a chosen content entry appears either as a thumbnail
 * or as its text, with a next command to move on. The constructor adds a hint line plus one image
 * item and one text item. showPreview keeps whichever item matches the entry's label and removes
 * the other. If construction fails, the error is logged and the app gets the next command as if
 * the user had pressed it.
 */
package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PreviewScreen extends BaseScreen
{

    private IconLabel imageItem;
    private IconLabel textItem;

    public void show()
    {
        app.changeScreen(this);
    }

    public PreviewScreen(BTMarketee app) 
    {
        super(app, "Campaign Setup(3/3): Selected Content Preview");
        imageItem = null;
        textItem = null;
        try
        {
            container.add(new IconLabel(null, "Press next to continue or back to reselect another file", false, screen.getWidth(), 33));
            Image image = Image.createImage("/img/file.png");
            imageItem = new IconLabel(image, null, true,  screen.getWidth(), 1);
            imageItem.setCentered(true);
            container.add(imageItem);
            textItem = new IconLabel(null, "Empty", false,  screen.getWidth(), 1);
            textItem.setCentered(true);
            container.add(textItem);
            addCommand(app.nextCmd);
            addMenuCommand(app.menuCmd);
        }
        catch(Exception exception)
        {
            Log.error("PreviewScreen", exception); 
            // Skips this screen by acting as though next were pressed, so setup goes on without a
            // preview.
            app.commandAction(app.nextCmd, this);
        }
        catch(Throwable throwable)
        {
            Log.error("PreviewScreen", throwable); 
            app.commandAction(app.nextCmd, this);
        }
    }
    
    public void showPreview(DataEntry content) throws IOException {
        // Labels are matched by prefix: "image/png" takes this path and "text/plain" the text
        // path.
        if(content.getLabel().startsWith("image")) {
            Image image = AppUtils.readImage(content.getValue());
            // The image is reduced to a thumbnail within 150x150 before it is shown.
            imageItem.setIcon(AppUtils.createThumbnail(image, 150, 150));
            imageItem.refresh();
            // The isShown checks keep an item from being removed when it is already gone or added
            // twice when it is already present.
            if(textItem.isShown()) {
                container.remove(textItem);
                textItem.setVisible(false);
            }
            if(!imageItem.isShown()) {
                container.add(imageItem);
                imageItem.setVisible(true);
            }
        } else {
            // Any other label throws before anything changes, so the screen keeps its previous
            // preview.
            if(!content.getLabel().startsWith("text"))
                throw new IllegalArgumentException("No Preview");
            textItem.setText(AppUtils.readFileText(content.getValue()));
            // Clears the icon so a previously shown image is not kept while text is displayed.
            imageItem.setIcon(null);
            textItem.refresh();
            if(imageItem.isShown()) {
                container.remove(imageItem);
                imageItem.setVisible(false);
            }
            if(!textItem.isShown()) {
                container.add(textItem);
                textItem.setVisible(true);
            }
        }
        // Redraws the screen once, after the items have been swapped.
        refresh();
    }
}
