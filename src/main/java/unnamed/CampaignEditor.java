package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Step 2 of a new campaign: browses the folder chosen in step 1 for the content. Open (fire) on a
 * folder opens it and on a file goes on as Next does; Next takes the selected file.
 */
public final class CampaignEditor extends BaseScreen {

    private final IconLabel path;
    private final Vector entries = new Vector();
    /** The file URL of the folder shown, ending with '/', and of the folder browsing began in. */
    private String folder, top;

    public CampaignEditor(BTMarketee app) {
        super(app, "Campaign Setup(2/3)");
        path = new IconLabel(null, "", false, screen.getWidth(), 33);
        container.add(path);
        addCommand(app.nextCmd);
        addMenuCommand(app.menuCmd);
    }

    public void show() {
        app.changeScreen(this);
    }

    /** Opens the place chosen in step 1 (the target of the new campaign) and shows it. */
    public void showEditor() {
        final DataEntry place = app.ActiveCampaign.getTarget();
        top = place != null ? place.getValue() : null;
        open(top);
        show();
    }

    /** Opens the selected folder ("../" is the folder above); a selected file is taken as Next takes it. */
    public void openCampaign() {
        final String name = selected();
        if (name == null) {
            return;
        }
        if (name.equals("../")) {
            open(folder.substring(0, folder.lastIndexOf('/', folder.length() - 2) + 1));
        } else if (name.endsWith("/")) {
            open(folder + name);
        } else {
            app.commandAction(app.nextCmd, this);
            return;
        }
        refresh();
        screen.setActiveItem(entries.isEmpty() ? null : (Widget) entries.elementAt(0));
    }

    /**
     * The selected file: name, file URL, MIME type (from the extension) as label and its bytes as
     * data. Null when a folder or nothing is selected.
     */
    public DataEntry getTarget() {
        final String name = selected();
        if (name == null || name.endsWith("/")) {
            return null;
        }
        final DataEntry target = new DataEntry(name, folder + name);
        target.setLabel(mimeType(name));
        try {
            target.setData(AppUtils.readFileBytes(target.getValue()));
        } catch (Exception e) {
            // Left without data: the preview reads the file again and tells what is wrong.
            Logger.error("CampaignEditor", e);
        }
        return target;
    }

    static String mimeType(String name) {
        final String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png") || ext.equals("gif")) {
            return "image/" + ext;
        } else if (ext.equals("jpg") || ext.equals("jpeg")) {
            return "image/jpeg";
        } else if (ext.equals("txt")) {
            return "text/plain";
        }
        return "application/octet-stream";
    }

    private String selected() {
        final int i = entries.indexOf(screen.getActiveItem());
        return i == -1 ? null : ((CommandItem) entries.elementAt(i)).getText();
    }

    /** Lists a folder, in the file system's order, below its URL; above the first folder there is no "../". */
    private void open(String url) {
        removeItems(entries);
        folder = url;
        path.setText(url);
        path.refresh();
        if (url == null) {
            return;
        }
        final Vector names = new Vector();
        if (!url.equals(top)) {
            names.addElement("../");
        }
        try {
            final FileConnection dir = (FileConnection) Connector.open(url, Connector.READ);
            for (Enumeration e = dir.list(); e.hasMoreElements();) {
                names.addElement(e.nextElement());
            }
            dir.close();
        } catch (IOException e) {
            Logger.error("CampaignEditor", e);
            app.showMsg("Cannot open " + url);
        }
        for (int i = 0; i < names.size(); i++) {
            final CommandItem item = listItem((String) names.elementAt(i), app.openCmd);
            entries.addElement(item);
            container.add(item);
        }
    }
}
