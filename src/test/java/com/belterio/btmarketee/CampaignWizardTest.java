package com.belterio.btmarketee;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.*;

/** The new-campaign wizard, driven by keys through BTMarketee's own handlers. */
public class CampaignWizardTest {
    static BTMarketee app;
    static final Vector crashes = new Vector();

    @BeforeClass public static void start() throws Exception {
        File card = new File(Phone.FILES, "card");
        new File(card, "docs").mkdirs();
        new File(Phone.FILES, "empty").mkdirs();
        picture(new File(card, "big.png"), 400, 300, 0xFF0000);
        picture(new File(card, "small.png"), 100, 80, 0x00FF00);
        write(new File(card, "docs/note.txt"), "first line\nsecond line".getBytes());
        write(new File(card, "song.mp3"), new byte[] {1, 2, 3});
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.addElement(e));
        Phone.air();
        app = (BTMarketee) Phone.start("com.belterio.btmarketee.BTMarketee");
        Phone.home(app);
    }

    @After public void noCrash() {
        assertTrue("uncaught: " + crashes, crashes.isEmpty());
    }

    @Test public void eachTypeIsChosenAndPreviewedOrGoesOn() throws Exception {
        toStep2("card/");
        choose("big.png");
        next(PreviewScreen.class);
        assertEquals(150, widestRun(0xFF0000));
        back(CampaignEditor.class);
        choose("small.png"); // under 150 px: stretched to the thumbnail's 150
        next(PreviewScreen.class);
        assertEquals(150, widestRun(0x00FF00));
        back(CampaignEditor.class);
        choose("docs/");
        Phone.key(fire()); // opens the folder
        choose("note.txt");
        Phone.key(fire()); // a file: as Next
        Phone.waitFor(() -> current() instanceof PreviewScreen);
        assertTrue(Phone.text(current()).contains("first line\nsecond line"));
        assertEquals(0, widestRun(0x00FF00));
        back(CampaignEditor.class);
        choose("../");
        Phone.key(fire());
        choose("song.mp3");
        next(RunListener.class);
        assertTrue(Phone.text(ScreenManager.getInstance().getCurrentWidget()).contains("Selected Content cannot be previewed"));
        assertEquals("song.mp3", app.SavedCampaigns.get(count() - 1).getTitle());
    }

    @Test public void nextOnPreviewSavesForTheNextStart() throws Exception {
        toStep2("card/");
        choose("small.png");
        next(PreviewScreen.class);
        next(RunListener.class);
        RecordStore rs = RecordStore.openRecordStore("camps", false);
        Campaign c = Campaign.read(new DataInputStream(new ByteArrayInputStream(rs.getRecord(rs.getNextRecordID() - 1))));
        rs.closeRecordStore();
        assertEquals("small.png", c.getTitle());
        assertEquals("image/png", c.getTarget().getLabel());
        app = Phone.restart(app);
        assertTrue(Phone.text(current()).contains("small.png\nSuccess: 0  Failed: 0"));
    }

    @Test public void backReturnsToThePreviousStep() throws Exception {
        toStep2("card/");
        choose("big.png");
        next(PreviewScreen.class);
        back(CampaignEditor.class);
        back(NewCampaignScreen.class);
        back(HomeScreen.class);
    }

    @Test public void nextWithNothingChosenStaysOnStep2() throws Exception {
        toStep2("empty/");
        int saved = count();
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.text(ScreenManager.getInstance().getCurrentWidget()).contains("No content chosen"));
        assertTrue(current() instanceof CampaignEditor);
        assertEquals(saved, count());
    }

    static void toStep2(String root) throws Exception {
        if (!(ScreenManager.getInstance().getCurrentWidget() instanceof HomeScreen)) {
            app = Phone.restart(app);
        }
        choose("New Campaign");
        Phone.key(fire());
        Phone.waitFor(() -> current() instanceof NewCampaignScreen);
        choose(root);
        next(CampaignEditor.class);
    }

    static Widget current() {
        return ScreenManager.getInstance().getCurrent();
    }

    static int fire() {
        return ScreenManager.getInstance().getKeyCode(Canvas.FIRE);
    }

    /** Moves the focus down to the item with this text. */
    static void choose(String text) throws Exception {
        Phone.waitFor(() -> ScreenManager.getInstance().getCurrentWidget() == current());
        for (int i = 0; i < 30; i++) {
            Widget item = ScreenManager.getInstance().getActiveItem();
            if (item instanceof CommandItem && ((CommandItem) item).getText().equals(text)) {
                return;
            }
            Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN));
        }
        fail("no item " + text + " in " + Phone.text(current()));
    }

    static void next(Class<?> to) throws Exception {
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> to.isInstance(current()));
    }

    /** Options, then Back in its menu. */
    static void back(Class<?> to) throws Exception {
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> ScreenManager.getInstance().getCurrentWidget() != current());
        for (int i = 0; i < 10 && !(((CommandItem) ScreenManager.getInstance().getActiveItem()).getText().equals("Back")); i++) {
            Phone.key(ScreenManager.getInstance().getKeyCode(Canvas.DOWN));
        }
        Phone.key(fire());
        Phone.waitFor(() -> to.isInstance(current()));
    }

    static int count() {
        int n = 0;
        try {
            for (;; n++) {
                app.SavedCampaigns.get(n);
            }
        } catch (Exception e) {
            return n;
        }
    }

    /** The longest run of pixels of this colour in a row of the screen as shown. */
    static int widestRun(int rgb) {
        Image shot = ScreenManager.getInstance().getSnapshot(false);
        int[] row = new int[shot.getWidth()];
        int best = 0;
        for (int y = 0; y < shot.getHeight(); y++) {
            shot.getRGB(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0, run = 0; x < row.length; x++) {
                run = (row[x] & 0xFFFFFF) == rgb ? run + 1 : 0;
                best = Math.max(best, run);
            }
        }
        return best;
    }

    static void picture(File f, int w, int h, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(img, "png", f);
    }

    static void write(File f, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }
}
