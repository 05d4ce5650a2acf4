/*
 * Builds a modal alert: a bordered row holding an optional image and the message text, wrapped in
 * a scroll pane, above a one-row grid of buttons picked by the alert type. Pressing a button
 * stores a result code, then either slides the alert down off the screen or removes it at once. It
 * also hands focus back to the item that was active when the alert was built, and passes the
 * inherited default command to its listener. animateTo records a target and registers with the
 * ScreenManager once; each update call moves a third of the remaining distance and snaps to the
 * target when that third rounds to zero.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class AlertScreen extends Container
    implements Animated, CommandListener
{
    /**
     * Compared by identity in commandAction; only the commands the chosen alert type creates are
     * set, the rest stay null.
     */
    private MenuCommand yesButton;
    private MenuCommand noButton;
    private MenuCommand okButton;
    private MenuCommand cancelButton;

    /**
     * Stays 0 until a button is pressed, then 1 for Ok, 2 for Yes, 3 for No and 4 for Cancel.
     */
    private byte result = 0;

    /**
     * button that has the focus when the alert is shown
     */
    private Widget defaultItem;
    /**
     * Taken from the manager before the alert takes focus, so focus can be returned to it when a
     * button is pressed.
     */
    private Widget activeItem;
    private int     paddingX = 4;
    private int     paddingY = 3;

    private boolean dismissed = false;
    /**
     * Keeps animateTo from registering this screen with the manager a second time while a move is
     * under way.
     */
    private boolean animating = false;
    /**
     * When true, update removes the screen from the manager once the target is reached.
     */
    private boolean closeOnArrival = false;

    private int targetX;
    private int targetY;

    /**
     * defaultButton is only read for types 4 and 5, where 2, 3 and 4 focus Yes, No and Cancel;
     * every other type focuses its single button.
     */
    public AlertScreen(final String alertMsg, final Image image,
                        final byte alertType, final byte defaultButton)
    {
        super(new BoxLayout(1));

        // Rejects a null message before any colours, widgets or layout are set up.
        if(alertMsg == null)
            throw new NullPointerException("Alert message cannot be null.");

        setBackgroundColor(ScreenManager.getProperties().getColor("alert.color"));

        Container buttons = null;
        ScreenManager manager = ScreenManager.getInstance();

        this.activeItem = manager.getActiveItem();
        final int sWidth    = manager.getWidth();
        final int sHeight   = manager.getHeight();

        // Running height of the content row, starting at a sixth of the screen; the image and the
        // text can only raise it, until the cap below.
        int imageH = sHeight / 6;

        // Alert width is three quarters of the screen, e.g. a 240 px wide screen gives 180.
        int  w = sWidth * 3 / 4;

        Container cont = new Container(new BoxLayout(0));

        cont.setBordered(true);
        cont.setBackgroundColor(
            ScreenManager.getProperties().getColor("alert.bg.color")
        );

        final PropertiesLoader properties = ScreenManager.getProperties();

        // If building the buttons throws, the exception is logged and construction goes on with
        // whatever buttons holds.
        try{
            switch(alertType)
            {
                // Type 2 gets a single full-width Ok button that holds the focus.
                case 2:
                    buttons = new Container(new GridLayout(1, 1));
                    ButtonRow button = new ButtonRow((byte) 5);

                    this.okButton = new MenuCommand(
                                        Strings.get("Ok"),
                                        Command.OK, 1
                                    );

                    button.setLabel(okButton.getLabel());
                    button.setPrefWidth(w);
                    button.setButton(this.okButton);
                    button.setFocused(true);
                    this.defaultItem = button;

                    button.setForegroundColor(
                        ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    button.setBackgroundColor(
                        ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    button.setAnchor(33);

                    button.setCommandListener(this);

                    buttons.add(button);

                    buttons.setPreferredSize(w,
                       (button.getDefaultSize())[1]);
                    break;

                // Type 3 builds the same single Ok button as type 2.
                case 3:
                    buttons = new Container(new GridLayout(1, 1));
                    ButtonRow btn = new ButtonRow((byte) 5);

                    okButton = new MenuCommand(
                        Strings.get("Ok"),
                        Command.OK, 1
                    );

                    btn.setLabel(okButton.getLabel());
                    btn.setPrefWidth(w);
                    btn.setButton(okButton);
                    btn.setFocused(true);
                    defaultItem = btn;

                    btn.setForegroundColor(
                        ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    btn.setBackgroundColor(
                        ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    btn.setAnchor(33);

                    btn.setCommandListener(this);

                    buttons.add(btn);

                    buttons.setPreferredSize(w,
                       (btn.getDefaultSize())[1]);
                    break;

                // Types 4 and 5 share Yes/No; the grid has 2 columns for type 4 and 3 for type 5,
                // and each button asks for half the alert width.
                case 4:
                case 5:
                    buttons = new Container(
                        new GridLayout(1,
                            alertType == 4 ? 2 : 3)
                    );

                    ButtonRow btn2 = new ButtonRow((byte) 5);

                    yesButton = new MenuCommand(Strings.get("Yes"),
                        Command.OK, 1);

                    btn2.setLabel(yesButton.getLabel());
                    btn2.setPrefWidth(w / 2);
                    btn2.setButton(yesButton);

                    // Only the button matching defaultButton gets focus, so a value outside 2 to 4
                    // leaves defaultItem null for these types.
                    if (defaultButton == 2) {
                        btn2.setFocused(true);
                        defaultItem = btn2;
                    }

                    btn2.setForegroundColor(
                       ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    btn2.setBackgroundColor(
                       ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    btn2.setAnchor(33);

                    btn2.setCommandListener(this);

                    buttons.add(btn2);

                    ButtonRow btn3 = new ButtonRow((byte) 5);

                    noButton = new MenuCommand(Strings.get("No"),
                           Command.OK, 1);

                    btn3.setLabel(noButton.getLabel());
                    btn3.setPrefWidth(w / 2);
                    btn3.setButton(noButton);

                    if (defaultButton == 3) {
                        btn3.setFocused(true);
                        defaultItem = btn3;
                    }

                    btn3.setForegroundColor(
                       ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    btn3.setBackgroundColor(
                       ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    btn3.setAnchor(33);

                    btn3.setCommandListener(this);

                    buttons.add(btn3);

                    // Only type 5 adds the third, Cancel button, which is built with Command.OK
                    // like the others.
                    if (alertType == 5) {
                        ButtonRow btn4 = new ButtonRow((byte) 5);

                        cancelButton = new MenuCommand(Strings.get("Cancel"),
                           Command.OK, 1);

                        btn4.setLabel(cancelButton.getLabel());
                        btn4.setPrefWidth(w / 2);
                        btn4.setButton(cancelButton);

                        if (defaultButton == 4) {
                            btn4.setFocused(true);
                            defaultItem = btn4;
                        }

                        btn4.setForegroundColor(
                           ScreenManager.getProperties().getColor("alert.fg.color")
                        );

                        btn4.setBackgroundColor(
                           ScreenManager.getProperties().getColor("alert.bg.color")
                        );

                        btn4.setAnchor(33);

                        btn4.setCommandListener(this);

                        buttons.add(btn4);

                        // The row height is taken from the default height of the last button
                        // added.
                        buttons.setPreferredSize(w,
                           (btn4.getDefaultSize())[1]);
                    } else {
                        buttons.setPreferredSize(w,
                           (btn3.getDefaultSize())[1]);
                    }
                    break;

                // Any type not matched by a case, including unknown values, gets a single Ok
                // button; placing default before case 6 does not stop 6 from reaching its own
                // case.
                default:
                    buttons = new Container(new GridLayout(1, 1));
                    ButtonRow button1 = new ButtonRow((byte) 5);

                    okButton = new MenuCommand(Strings.get("Ok"),
                                               Command.OK, 1);

                    button1.setLabel(okButton.getLabel());
                    button1.setPrefWidth(w);
                    button1.setButton(okButton);
                    button1.setFocused(true);
                    defaultItem = button1;

                    button1.setForegroundColor(
                        ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    button1.setBackgroundColor(
                        ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    button1.setAnchor(33);

                    button1.setCommandListener(this);

                    buttons.add(button1);

                    buttons.setPreferredSize(w,
                       (button1.getDefaultSize())[1]);
                    break;

                // Type 6 gets a single Cancel button, the only one built with Command.CANCEL.
                case 6:
                    buttons = new Container(new GridLayout(1, 1));
                    ButtonRow b = new ButtonRow((byte) 5);

                    cancelButton = new MenuCommand(Strings.get("Cancel"),
                                               Command.CANCEL, 1);

                    b.setLabel(cancelButton.getLabel());
                    b.setPrefWidth(w);
                    b.setButton(cancelButton);
                    b.setFocused(true);
                    defaultItem = b;

                    b.setForegroundColor(
                        ScreenManager.getProperties().getColor("alert.fg.color")
                    );

                    b.setBackgroundColor(
                        ScreenManager.getProperties().getColor("alert.bg.color")
                    );

                    b.setAnchor(33);

                    b.setCommandListener(this);

                    buttons.add(b);

                    buttons.setPreferredSize(w,
                       (b.getDefaultSize())[1]);
                    break;
            }
        }catch(final Exception ex) {
            Log.warn("Failed to create Alert.", ex);
        }

        // The text gets the alert width minus the image width, e.g. 180 - 40 leaves 140 for
        // wrapping.
        int textW = w;

        if (image != null) {
            final ImageItem imageItem = new ImageItem(image, "");

            imageItem.setAnchor(9);

            imageItem.validate();

            int imageHeight = image.getHeight();

            // A picture taller than the starting height raises the content height to its own
            // height.
            if (imageHeight > imageH) {   // set actual available height.
                imageH = imageHeight;
            }

            textW -= image.getWidth();
            cont.add(imageItem);
        }

        // Laid out at the reduced width so the text wraps beside the image.
        final CommandItem alert = new CommandItem(alertMsg, textW);

        // read the theme configuration specific to alerts
        // and set it accordingly.
        alert.setFont(properties.getFont("alert.font"));

        alert.setAnchor(20);

        alert.validate();

        cont.add(alert);

        // Text height plus 8 wins if it is larger, e.g. on a 320 px screen the start is 53, and
        // 100 px of text makes it 108.
        final int h = alert.getMinimumHeight() + 8;
        if (h > imageH)
            imageH = h;

        // The row keeps its full height, so text taller than the cap below can still scroll inside
        // the pane.
        cont.setPreferredSize(w, imageH);

        // Caps the visible content at three quarters of the screen, e.g. 240 on a 320 px screen,
        // so content of 300 shows 240 and scrolls.
        int height = 3 * ScreenManager.getInstance().getHeight() / 4;

        if (imageH > height)
            imageH = height;

        ScrollPane pane = new ScrollPane(cont, 1, false);

        pane.setModal(true);

        pane.setPreferredSize(w, imageH);
        add(pane);
        add(buttons);

        // Total height is the capped content height plus the button row height.
        setPreferredSize(w, imageH +
            buttons.getPreferredSize()[1]);
    }

    /**
     * A command matching none of the four buttons leaves result unchanged; the close and focus
     * steps still run either way.
     */
    public final void commandAction(Command command, Widget item) {
        if (command == okButton) {
            result = 1;
        } else if (command == yesButton) {
            result = 2;
        } else if (command == noButton) {
            result = 3;
        } else if (command == cancelButton) {
            result = 4;
        }

        final ScreenManager manager = ScreenManager.getInstance();

        // With an active screen the alert slides to y equal to the screen height, just past the
        // bottom edge, keeping its x, and is removed on arrival; otherwise it is removed at once.
        if (manager.hasActiveScreen()) {
            animateTo(getX(), manager.getHeight(), true);
        }else{
            dismiss();
        }

        // Focus goes back right away, before any slide-out finishes.
        if (activeItem != null) {
            activeItem.setFocused(true);
            ScreenManager.getInstance()
                         .setActiveItem(activeItem);
        }

        // Forwards the inherited default command only when both it and a listener are set, with
        // this alert as the source.
        if (defaultCommand != null && commandListener != null)
            commandListener.commandAction(defaultCommand, this);
    }

    /**
     * Commands aimed at a Displayable are ignored; only button presses reach the Widget variant.
     */
    public final void commandAction(Command command, Displayable next) {}

    /**
     * gets the result of this alert based on the input that the user provided
     * by clicking on the corresponding button in the alert.
     */
    public final byte getResult() {
        return result;
    }

    public final Widget getDefaultItem() {
        return defaultItem;
    }

    /**
     * returns default horizontal padding for this screen.
     */
    public final int getPaddingX() {
        return paddingX;
    }

    public final boolean isAnimating() {
        return animating;
    }

    /**
     * A call made while a move is under way only changes the target and the close flag; the screen
     * is registered with the manager only when it is idle.
     */
    public final void animateTo(int x, int y, final boolean closeOnArrival) {
        this.targetX = x;
        this.targetY = y;
        this.closeOnArrival = closeOnArrival;

        if(!animating) {
        	animating = true;
        	ScreenManager.getInstance()
        		.addAnimation(this);
        }
    }

    /**
     * Integer division by 3 makes each step a third of the gap, truncated toward zero, e.g. moving
     * y from 100 to 320 takes steps of 73, 49, 32 and so on until the gap is 2.
     */
    public final void update() {
        final int incrementX = (targetX - getX()) / 3;
        final int incrementY = (targetY - getY()) / 3;

        // Moving stops only once both axes round to zero, so a small gap on one axis keeps moving
        // while the other still has distance.
        if(incrementX != 0 || incrementY != 0)
            super.move(incrementX, incrementY);
        else {
            // Clearing the flag lets the next animateTo call register again.
            animating = false;

            // The snap covers the last gap of under 3 px that the division leaves.
            setPosition(targetX, targetY);

            if(closeOnArrival)
                dismiss();
        }
    }

    /**
     * Only removes the screen from the manager; focus handling and the result are left to
     * commandAction.
     */
    private void dismiss() {
        final ScreenManager manager = ScreenManager.getInstance();
        manager.remove(this);
    }

}
