package unnamed;

/**
 * Owner of a TextInputScreen: gives the text to edit and takes the edited text back.
 */
public interface MenuScreen {
    /**
     * The input screen starts with this text; setText receives the edited text.
     */
    String getInitialText();
    int getMaxSize();
    int getConstraints();
    void setText(String text);
}
