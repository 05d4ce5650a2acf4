package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;
import javax.microedition.midlet.MIDlet;

public class ProbeTest {
    @Test public void starts() throws Exception {
        MIDlet m = Phone.start("com.belterio.btmarketee.BTMarketee");
        System.out.println("MIDLET " + m + " version=" + AppConfig.getProperty("Version") + " pid=" + AppConfig.getProperty("UIEProductId"));
        Thread.sleep(500);
        System.out.println("CURRENT " + javax.microedition.lcdui.Display.getDisplay(m).getCurrent());
    }
}
