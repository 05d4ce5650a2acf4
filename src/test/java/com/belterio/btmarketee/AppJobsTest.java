package com.belterio.btmarketee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.AboutScreen;
import unnamed.AlertScreen;
import unnamed.CommandItem;
import unnamed.Container;
import unnamed.HomeScreen;
import unnamed.IconLabel;
import unnamed.LogScreen;
import unnamed.Logger;
import unnamed.Phone;
import unnamed.ScrollPane;
import unnamed.ScreenManager;

/**
 * BTMarketee's plain jobs, driven by keys on the phone as a user does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppJobsTest {
    /**
     * Shared by all tests: each leaves the app on the HomeScreen for the next, and the exit test,
     * last in name order, ends it.
     */
    private static BTMarketee app;
    private static ScreenManager screen;

    /** What the phone showed once the app started with no licence stored. */
    private static String firstScreen;

    /**
     * Waits for the registration List, records its title and first two entries, then goes home so
     * every test starts on the HomeScreen.
     */
    @BeforeClass
    public static void start() throws Exception {
        app = (BTMarketee) Phone.start("com.belterio.btmarketee.BTMarketee");
        screen = ScreenManager.getInstance();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Display.getDisplay(app).getCurrent() instanceof List;
            }
        });
        final List choice = (List) Display.getDisplay(app).getCurrent();
        firstScreen = choice.getTitle() + ": " + choice.getString(0) + ", " + choice.getString(1);
        Phone.home(app);
    }

    @Test
    public void startWithoutLicenceOffersRegisterOrTrial() {
        assertEquals("Select Registeration option: Register, Trial ", firstScreen);
    }

    private static void waitForTop(final Class type) throws Exception {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // Checks both the widget on top and the canvas as the current Displayable, since a
                // List or LogScreen replaces the canvas.
                return type.isInstance(screen.getCurrentWidget()) && Display.getDisplay(app).getCurrent() == screen;
            }
        });
    }

    private static int key(int gameAction) {
        // Game actions become this device's key codes so the canvas maps them back.
        return screen.getKeyCode(gameAction);
    }

    /** Opens the Options menu and returns the labels of its items. */
    private static String openMenu() throws Exception {
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // A popup is open once the top layer differs from the screen in layer 0.
                return screen.getCurrentWidget() != screen.getCurrent();
            }
        });
        // The menu pane's child 0 is its content, the column of items.
        final Container items = (Container) ((ScrollPane) screen.getCurrentWidget()).getChild(0);
        final StringBuffer labels = new StringBuffer();
        for (int i = 0; i < items.getItemCount(); i++) {
            labels.append(((CommandItem) items.getChild(i)).getText()).append(';');
        }
        return labels.toString();
    }

    /** Opens the Options menu, moves down to the item and fires it. */
    private static void choose(String label) throws Exception {
        openMenu();
        // Each DOWN moves focus one item on; the menu opens with its first item focused.
        while (!label.equals(((CommandItem) screen.getActiveItem()).getText())) {
            Phone.key(key(Canvas.DOWN));
        }
        Phone.key(key(Canvas.FIRE));
    }

    @Test
    public void optionsMenuShowsTheScreensItemsAndCloseShutsIt() throws Exception {
        assertEquals("View Log;About;Exit;", openMenu());
        // Left soft on the open menu closes it.
        Phone.key(Phone.LEFT_SOFT);
        waitForTop(HomeScreen.class);
    }

    @Test
    public void aboutShowsVersionAndBackReturns() throws Exception {
        choose("About");
        waitForTop(AboutScreen.class);
        final Container lines = (Container) ((AboutScreen) screen.getCurrent()).getChild(0);
        assertEquals("Version : 1.0.0", ((IconLabel) lines.getChild(1)).getText());
        assertTrue(((IconLabel) lines.getChild(lines.getItemCount() - 1)).getText().startsWith("for support email"));
        Phone.key(Phone.RIGHT_SOFT);
        waitForTop(HomeScreen.class);
    }

    @Test
    public void viewLogShowsWhatLoggerWroteAndBackReturns() throws Exception {
        Logger.info("probe line");
        choose("View Log");
        // LogScreen is its own Displayable, so the wait is on the Display, not on the canvas.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Display.getDisplay(app).getCurrent() instanceof LogScreen;
            }
        });
        final LogScreen log = (LogScreen) Display.getDisplay(app).getCurrent();
        assertTrue(log.getString().indexOf("INFO: probe line") != -1);
        // Back goes straight to the log screen's command handler.
        log.commandAction(app.backCmd, log);
        waitForTop(HomeScreen.class);
    }

    /** Runs last (the class runs in name order): Yes ends the app. */
    @Test
    public void yesOnExitEndsTheAppNoKeepsIt() throws Exception {
        choose("Exit");
        waitForTop(AlertScreen.class);
        final AlertScreen alert = (AlertScreen) screen.getCurrentWidget();
        // The alert opens with its default button focused.
        assertSame(alert.getDefaultItem(), screen.getActiveItem());
        Phone.key(key(Canvas.FIRE));
        waitForTop(HomeScreen.class);
        // FIRE on the default button keeps the app running, with result 3.
        assertEquals(3, alert.getResult());
        assertSame(app, MIDletBridge.getCurrentMIDlet());
        choose("Exit");
        waitForTop(AlertScreen.class);
        // LEFT moves focus to the other button, whose FIRE ends the app.
        Phone.key(key(Canvas.LEFT));
        Phone.key(key(Canvas.FIRE));
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != app;
            }
        });
    }
}
