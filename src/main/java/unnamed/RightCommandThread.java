/*
 * When started, passes the owner widget's right command and the widget itself to that widget's
 * command listener on this new thread.
 */
package unnamed;

final class RightCommandThread extends Thread
{
    private final Widget owner;
    
    RightCommandThread(final ScreenManager screenManager, final Widget owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.commandListener.commandAction(this.owner.rightCommand, this.owner);
    }
}
