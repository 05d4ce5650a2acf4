package unnamed;

import com.belterio.btmarketee.BTMarketee;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class NewCampaignScreen extends BaseScreen {
    public NewCampaignScreen(BTMarketee app) { super(app, "Campaign Setup(1/3)"); }
    public void show() { app.changeScreen(this); }
    public DataEntry getTarget() { return null; }
}
