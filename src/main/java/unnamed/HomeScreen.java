package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.util.Vector;

/**
 * The home screen: New Campaign and the saved campaigns, each with its title and its success and
 * failed counts. Load (fire on a campaign, or the right soft key) runs the selected one.
 */
public final class HomeScreen extends BaseScreen {

    private final Vector campaigns = new Vector();

    public HomeScreen(BTMarketee app) {
        super(app, "Home");
        final CommandItem newItem = new CommandItem(app.newCampCmd.getLabel(), screen.getWidth(), 3);
        newItem.setSide((byte) 2);
        newItem.setCommand(app.newCampCmd);
        newItem.setListener(app);
        container.add(newItem);
        addCommand(app.loadSavedCampCmd);
        addMenuCommand(app.menuCmd);
    }

    /** Lists the saved campaigns as the store holds them now, in store order. */
    public void show() {
        for (int i = 0; i < campaigns.size(); i++) {
            container.remove((Widget) campaigns.elementAt(i));
        }
        campaigns.removeAllElements();
        for (int i = 0; i < app.SavedCampaigns.campaigns.size(); i++) {
            final Campaign c = (Campaign) app.SavedCampaigns.campaigns.elementAt(i);
            final CommandItem item = new CommandItem(c.getTitle() + "\nSuccess: " + c.getSuccessCount()
                    + "  Failed: " + c.getFailedCount(), screen.getWidth(), 3);
            item.setSide((byte) 2);
            item.setCommand(app.loadSavedCampCmd);
            item.setListener(app);
            campaigns.addElement(item);
            container.add(item);
        }
        app.changeScreen(this);
    }

    /** The store index of the selected campaign, or -1 when none is selected. */
    public int getSelectedIndex() {
        for (int i = 0; i < campaigns.size(); i++) {
            if (campaigns.elementAt(i) == screen.getActiveItem()) {
                return i;
            }
        }
        return -1;
    }
}
