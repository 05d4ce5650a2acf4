package unnamed;

import com.belterio.btmarketee.BTMarketee;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class RunListener extends BaseScreen {
    public RunListener(BTMarketee app) { super(app, "Running"); }
    public void show() { app.changeScreen(this); }
}
