package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the widget toolkit rests on: layouts, alert results and focus, popup layers.
 */
public class ToolkitTest {
    private static ScreenManager screen;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("com.belterio.btmarketee.BTMarketee");
        screen = ScreenManager.getInstance();
    }

    private static Widget sized(int w, int h) {
        final Widget widget = new Widget();
        widget.setPreferredSize(w, h);
        return widget;
    }

    private static Widget flexible(final int w, final int h) {
        return new Widget() {
            public int[] getDefaultSize() {
                return new int[] {w, h};
            }
        };
    }

    @Test
    public void boxLayoutScalesOverflowAndGivesSpareRoomToFlexibleChildren() {
        final Container row = new Container(new BoxLayout(0));
        row.setPreferredSize(300, 20);
        row.add(sized(200, 10));
        row.add(sized(200, 10));
        row.validate();
        assertEquals(150, row.getChild(0).getWidth());
        assertEquals(150, row.getChild(1).getX());
        assertEquals(5, row.getChild(0).getY());

        final Container column = new Container(new BoxLayout(1));
        column.setPreferredSize(100, 100);
        column.add(sized(40, 20));
        column.add(flexible(60, 10));
        column.add(flexible(60, 10));
        column.validate();
        assertEquals(40, column.getChild(1).getHeight());
        assertEquals(60, column.getChild(2).getY());
        assertEquals(20, column.getChild(2).getX());
        assertEquals(40, column.getChild(2).getHeight());
    }

    @Test
    public void gridLayoutGivesEveryChildAnEqualCell() {
        final Container grid = new Container(new GridLayout(1, 3));
        grid.setPreferredSize(90, 12);
        grid.add(sized(10, 5));
        grid.add(sized(50, 30));
        grid.add(flexible(1, 1));
        grid.validate();
        for (int i = 0; i < 3; i++) {
            assertEquals(30, grid.getChild(i).getWidth());
            assertEquals(12, grid.getChild(i).getHeight());
            assertEquals(30 * i, grid.getChild(i).getX());
        }
        // a cell is apart from the regions beside it, not from one inside it
        assertTrue(grid.getChild(1).isSeparateFrom(0, 0, 10, 10));
        assertTrue(grid.getChild(1).isSeparateFrom(70, 0, 10, 10));
        assertFalse(grid.getChild(1).isSeparateFrom(40, 5, 5, 5));

        final Container rows = new Container(new GridLayout(2, 1));
        rows.setPreferredSize(30, 20);
        rows.add(sized(5, 5));
        rows.add(sized(5, 5));
        rows.validate();
        assertEquals(10, rows.getChild(1).getY());
        assertEquals(10, rows.getChild(1).getHeight());
    }

    /** Records the commands a listener gets. */
    static final class Recorder implements CommandListener {
        Command command;
        Widget source;

        public void commandAction(Command c, Widget w) {
            command = c;
            source = w;
        }

        public void commandAction(Command c, Displayable d) {
        }
    }

    @Test
    public void alertFocusesItsDefaultButtonAndReportsThePressedOne() throws Exception {
        final Recorder listener = new Recorder();
        final Command reply = new Command("Reply", Command.OK, 1);
        final int layer = screen.showAlert("Save?", (byte) 5, (byte) 2, reply, listener);
        final AlertScreen alert = (AlertScreen) screen.getCurrentWidget();
        assertSame(alert.getDefaultItem(), screen.getActiveItem());
        Phone.key(screen.getKeyCode(Canvas.RIGHT));
        Phone.key(screen.getKeyCode(Canvas.RIGHT));
        Phone.key(screen.getKeyCode(Canvas.FIRE));
        assertEquals(4, alert.getResult());
        assertSame(reply, listener.command);
        assertSame(alert, listener.source);
        screen.close(layer);

        assertNull(new AlertScreen("No button is 4", null, (byte) 4, (byte) 4).getDefaultItem());
    }

    @Test
    public void popupLayersTakeTheKeysAndGiveFocusBackWhenClosed() throws Exception {
        final Widget screenItem = screen.getActiveItem();
        final Recorder listener = new Recorder();
        final Command choose = new Command("Choose", Command.ITEM, 1);
        final CommandItem item = new CommandItem("Item", 60);
        item.setCommand(choose);
        item.setListener(listener);
        final Container items = new Container(new BoxLayout(1));
        items.add(item);
        final ScrollPane menu = new ScrollPane(items, 1, false);
        menu.setPreferredSize(60, 20);
        screen.showPopup(menu, 2);
        assertSame(item, screen.getActiveItem());

        final int alertLayer = screen.showAlert("Over the menu", (byte) 1, (byte) 1, null, null);
        assertTrue(alertLayer > 2);
        screen.close(alertLayer);
        assertSame(item, screen.getActiveItem());

        Phone.key(screen.getKeyCode(Canvas.FIRE));
        assertSame(choose, listener.command);
        assertSame(screen.getCurrent(), screen.getCurrentWidget());
        assertSame(screenItem, screen.getActiveItem());

        menu.setModal(true);
        screen.showPopup(menu, 2);
        Phone.key(screen.getKeyCode(Canvas.FIRE));
        assertSame(menu, screen.getCurrentWidget());
        screen.close(2);
    }
}
