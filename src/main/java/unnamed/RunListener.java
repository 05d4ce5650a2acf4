package unnamed;

import com.belterio.btmarketee.BTMarketee;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;

/**
 * The running screen: the campaign's title, the runner's state and status, the success and failed
 * counts and the send status of each phone. The runner reports each change through update; the
 * screen is refreshed on the UI thread.
 */
public final class RunListener extends BaseScreen implements Runnable {
    private final IconLabel status = line();
    private final IconLabel counts = line();
    private final Container phones = new Container(new BoxLayout(1));
    private CampaignRunner runner;

    public RunListener(BTMarketee app) {
        super(app, "Campaign");
        container.add(status);
        container.add(counts);
        container.add(phones);
        addMenuCommand(app.menuCmd);
    }

    private IconLabel line() {
        return new IconLabel(null, null, false, screen.getWidth(), 0);
    }

    public void show() {
        app.changeScreen(this);
    }

    void update(CampaignRunner runner) {
        this.runner = runner;
        // Called from the runner's thread; the screen is built in run on the UI thread, using the
        // latest runner given.
        Display.getDisplay(app).callSerially(this);
    }

    public void run() {
        final Campaign campaign = runner.campaign;
        setText(campaign.getTitle());
        // runner.status is shown only while the state is "Running"; otherwise the state itself is
        // shown.
        status.setLabel("Status: " + (runner.getState().equals("Running") ? runner.status : runner.getState()));
        counts.setLabel("Success: " + campaign.getSuccessCount() + "  Failed: " + campaign.getFailedCount());
        // Rebuilt in full on each update from the send status.
        phones.clear();
        for (Enumeration e = CampaignRunner.getSendStatus(runner).elements(); e.hasMoreElements();) {
            final String sent = (String) e.nextElement();
            final IconLabel phone = line();
            // "recipient|state" reads "recipient: state"
            phone.setLabel(sent.substring(0, sent.lastIndexOf('|')) + ": " + sent.substring(sent.lastIndexOf('|') + 1));
            phones.add(phone);
        }
        refresh();
    }
}
