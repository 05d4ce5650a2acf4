/*
 * Receives key press, release and repeat events with the key code and source widget.
 */
package unnamed;

public interface KeyHandler {
    void keyPressed(int keyCode, Widget component);
    void keyReleased(int keyCode, Widget component);
    void keyRepeated(int keyCode, Widget component);
}
