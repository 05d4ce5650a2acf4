package com.belterio.btmarketee;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.AlertScreen;
import unnamed.HomeScreen;
import unnamed.LicenseState;
import unnamed.Phone;
import unnamed.ScreenManager;
import unnamed.Widget;

/** The licence jobs, as a user does them, against the test phone's licence server (Phone.licence). */
public class LicenceJobsTest {
    private BTMarketee app;
    private Display display;
    /** URLs the app handed to platformRequest, then "destroyed" once it ended. */
    private final Vector<String> phone = new Vector<String>();

    private void start() throws Exception {
        Phone.licence = "REFUSED\nNo licence";
        app = (BTMarketee) Phone.start("com.belterio.btmarketee.BTMarketee");
        display = Display.getDisplay(app);
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, m, args) -> {
                    if (m.getName().equals("platformRequest")) {
                        phone.add((String) args[0]);
                        return false;
                    }
                    if (m.getName().equals("notifyDestroyed")) {
                        phone.add("destroyed");
                    }
                    return m.invoke(emulator, args);
                }));
        Phone.waitFor(() -> display.getCurrent() instanceof List);
    }

    private void choose(int index) {
        final List list = (List) display.getCurrent();
        list.setSelectedIndex(index, true);
        app.commandAction(List.SELECT_COMMAND, list);
    }

    private Alert alert() throws Exception {
        Phone.waitFor(() -> display.getCurrent() instanceof Alert);
        return (Alert) display.getCurrent();
    }

    /** Presses the alert's OK, as the phone does with the command listener the app set. */
    private void dismiss(Alert alert) throws Exception {
        final Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        ((CommandListener) listener.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
    }

    /** The top widget of the canvas once the canvas is shown and it is an alert. */
    private AlertScreen widgetAlert() throws Exception {
        Phone.waitFor(() -> display.getCurrent() == ScreenManager.getInstance()
                && ScreenManager.getInstance().getCurrentWidget() instanceof AlertScreen);
        return (AlertScreen) ScreenManager.getInstance().getCurrentWidget();
    }

    private void restart() throws Exception {
        LicenseState.trialActive = false;
        app = Phone.restart(app);
        display = Display.getDisplay(app);
    }

    @Test
    public void refusedKeyShowsErrorAndReturnsToForm() throws Exception {
        start();
        choose(0);
        final Form form = app.getRegistrationForm();
        Phone.waitFor(() -> display.getCurrent() == form);
        Phone.licence = "REFUSED\nKey A B not valid";
        ((TextField) form.get(0)).setString("A B");
        app.commandAction(app.registerCmd, form);
        Alert alert = alert();
        assertEquals("Key A B not valid", alert.getString());
        assertEquals(AlertType.ERROR, alert.getType());
        assertTrue(Phone.asked.toString(), Phone.asked.toString().contains("&op=register&key=A%20B"));
        dismiss(alert);
        Phone.waitFor(() -> display.getCurrent() == form);

        Phone.asked.clear();
        Phone.licence = "OK\nreg\nX";
        ((TextField) form.get(0)).setString("");
        app.commandAction(app.registerCmd, form);
        alert = alert();
        dismiss(alert);
        Phone.waitFor(() -> display.getCurrent() == form);
        assertFalse(Phone.asked.toString().contains("op=register"));
    }

    @Test
    public void refusedTrialOffersBuy() throws Exception {
        start();
        Phone.licence = "REFUSED\nNo trial for this phone";
        choose(1);
        assertEquals("No trial for this phone\nOk\n", Phone.text(widgetAlert()));
        Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> phone.size() == 2);
        assertEquals(app.buyCmd.getText(), phone.get(0));
        assertEquals("destroyed", phone.get(1));
    }

    @Test
    public void buyOpensTheShopAndEnds() throws Exception {
        start();
        choose(0);
        app.commandAction(app.buyCmd, app.getRegistrationForm());
        assertEquals(app.buyCmd.getText(), phone.get(0));
        assertEquals("destroyed", phone.get(1));
    }

    @Test
    public void newVersionNoticeOpensItsUrl() throws Exception {
        start();
        Phone.home(app);
        Phone.licence = "NEW\n9.1\nhttp://127.0.0.1:1/new.jad ";
        restart();
        assertTrue(Phone.text(widgetAlert()).startsWith("New Version found :9.1\n"));
        Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> phone.size() == 2);
        assertEquals("http://127.0.0.1:1/new.jad", phone.get(0));
        assertEquals("destroyed", phone.get(1));
    }

    @Test
    public void grantedTrialIsStoredAndOffersRegisterAndBuy() throws Exception {
        start();
        Phone.licence = "OK\ntrial\nT-77";
        choose(1);
        Phone.waitFor(() -> ScreenManager.getInstance().getCurrent() instanceof HomeScreen);
        Phone.licence = "REFUSED\nNo newer version";
        restart();
        app.commandAction(app.menuCmd, ScreenManager.getInstance().getCurrent());
        final String menu = Phone.text(ScreenManager.getInstance().getCurrentWidget());
        assertTrue(menu, menu.startsWith("Register\nBuy\n"));
    }
}
