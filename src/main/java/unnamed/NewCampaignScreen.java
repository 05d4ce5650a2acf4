package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * Step 1 of a new campaign: where to look for the content, one of the roots of the phone's file
 * system. Next goes on with the selected root.
 */
public final class NewCampaignScreen extends BaseScreen {

    private final Vector roots = new Vector();

    public NewCampaignScreen(BTMarketee app) {
        super(app, "Campaign Setup(1/3)");
        container.add(new IconLabel(null, "Select where to look for the content, then press next", false, screen.getWidth(), 33));
        addCommand(app.nextCmd);
        addMenuCommand(app.menuCmd);
    }

    /** Lists the roots as they are now, so a memory card put in after the start is offered too. */
    public void show() {
        // The items of the last listing are dropped before the roots are read again.
        removeItems(roots);
        for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
            final CommandItem item = listItem((String) e.nextElement(), null);
            roots.addElement(item);
            container.add(item);
        }
        app.changeScreen(this);
    }

    /** The selected root as name and file URL (file:///root/), or null when none is selected. */
    public DataEntry getTarget() {
        final int i = roots.indexOf(screen.getActiveItem());
        // -1 when the active item is not one of the roots, such as the instruction label.
        if (i == -1) {
            return null;
        }
        final String root = ((CommandItem) roots.elementAt(i)).getText();
        return new DataEntry(root, "file:///" + root);
    }
}
