package unnamed;

import javax.microedition.lcdui.Image;

// PLACEHOLDER: replaced by the owner of this class; only here so the tree compiles.
public final class AlertPopup extends Container {
    public AlertPopup(String m, Image i) { super(new BoxLayout(0)); }
    public int getIndex() { return 3; }
    public void animateTo(int x, int y, boolean b) {}
}
