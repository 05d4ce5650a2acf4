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
        container.add(listItem(app.newCampCmd.getLabel(), app.newCampCmd));
        addCommand(app.loadSavedCampCmd);
        addMenuCommand(app.menuCmd);
    }

    /** Lists the saved campaigns as the store holds them now, in store order. */
    public void show() {
        removeItems(campaigns);
        for (int i = 0; i < app.SavedCampaigns.campaigns.size(); i++) {
            final Campaign c = (Campaign) app.SavedCampaigns.campaigns.elementAt(i);
            final CommandItem item = listItem(c.getTitle() + "\nSuccess: " + c.getSuccessCount()
                    + "  Failed: " + c.getFailedCount(), app.loadSavedCampCmd);
            campaigns.addElement(item);
            container.add(item);
        }
        app.changeScreen(this);
    }

    /** The store index of the selected campaign, or -1 when none is selected. */
    public int getSelectedIndex() {
        return campaigns.indexOf(screen.getActiveItem());
    }
}
