package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class InputMenuScreen extends ButtonRow implements
		CommandListener {

	private ScreenManager appManager;
	
	
	public InputMenuScreen() {
		super((byte)1);
		
		this.appManager = ScreenManager.getInstance();
		setChildren(this.children);
		setLayout(this.layoutManager);
		setSpacing(10);
		setBackgroundColor(ScreenManager.getProperties().getColor("bg.alt1.color"));
		
		// The preferred size is fixed to the default size computed at construction.
		int[] pref = getDefaultSize();
		setPreferredSize(pref[0], pref[1]);
		
		setCommandListener(this);
		setDefaultCommand(new Command("Input", Command.OK, 1));
	}

	/**
	 * Fired by the default Input command; opens a text input screen bound to this row. The
	 * Displayable overload below does nothing.
	 */
	public final void commandAction(Command command, Widget widget) {
		appManager.show(new TextInputScreen(this));
	}

	public final void commandAction(Command c, Displayable d) {
	}

}
