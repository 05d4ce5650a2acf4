/*
 * When started, passes the owner widget's left command and the widget itself to that widget's
 * command listener on this new thread.
 */
package unnamed;

final class LeftCommandThread extends Thread
{
    private final Widget owner;
    
    LeftCommandThread(final ScreenManager screenManager, final Widget owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.commandListener.commandAction(this.owner.leftCommand, this.owner);
    }
}
