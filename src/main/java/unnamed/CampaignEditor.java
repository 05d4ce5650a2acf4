package unnamed;

import com.belterio.btmarketee.BTMarketee;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class CampaignEditor extends BaseScreen {
    public CampaignEditor(BTMarketee app) { super(app, "Campaign Setup(2/3)"); }
    public void show() { app.changeScreen(this); }
    public void showEditor() { show(); }
    public void openCampaign() {}
    public DataEntry getTarget() { return null; }
}
