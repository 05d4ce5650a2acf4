package unnamed;

import com.belterio.btmarketee.BTMarketee;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class HomeScreen extends BaseScreen {
    public HomeScreen(BTMarketee app) { super(app, "Home"); addMenuCommand(app.menuCmd); }
    public void show() { app.changeScreen(this); }
    public int getSelectedIndex() { return 0; }
}
