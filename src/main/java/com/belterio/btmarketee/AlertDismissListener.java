/*
 * Handles commands on the error alert shown after a failed registration by returning the display
 * to the owner's registration form; commands from widgets are ignored.
 */
package com.belterio.btmarketee;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.Widget;
import unnamed.CommandListener;

final class AlertDismissListener implements CommandListener {
	    private final BTMarketee owner;

	    /**
	     * Instantiate new listener.
	     *
	     * @param owner owner application
	     */
	    AlertDismissListener(BTMarketee owner) {
	        this.owner = owner;
	    }

	    public final void commandAction(final Command cmd, final Widget item) {
	    }

	    public final void commandAction(final Command cmd, final Displayable disp) {
	        // Every command on the alert leads back to the key form, whichever command was chosen.
	        owner.screen.show(owner.getRegistrationForm());
	    }
	}
