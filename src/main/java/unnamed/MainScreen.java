package unnamed;

public final class MainScreen extends Container {

    /**
     * Top-level screen container whose layout is delegated to LayoutManager2.
     */
    public MainScreen() {
        super(new LayoutManager2(0));
    }
}
