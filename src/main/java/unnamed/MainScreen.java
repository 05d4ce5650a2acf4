package unnamed;

public final class MainScreen extends Container {

    /**
     * Top-level screen container whose layout is delegated to BoxLayout.
     */
    public MainScreen() {
        super(new BoxLayout(0));
    }
}
