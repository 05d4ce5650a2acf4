package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the campaign wizard rests on: Campaign records, store indices, MIME types, thumbnails. */
public class CampaignStoreTest {

    @BeforeClass public static void phone() throws Exception {
        Phone.start("com.belterio.btmarketee.BTMarketee"); // for RMS and images
    }

    static Campaign campaign(String file, String type) {
        DataEntry target = new DataEntry(file, "file:///card/" + file);
        target.setLabel(type);
        Campaign c = new Campaign();
        c.setTarget(target);
        return c;
    }

    /** Campaign.write/read through the record store: the title comes from the content's name. */
    @Test public void storeIndicesFollowAddOrderAndSurviveReopen() throws Exception {
        CampaignStore store = new CampaignStore();
        store.open("indices");
        Campaign first = campaign("one.txt", "text/plain");
        store.add(first);
        store.add(campaign("two.png", "image/png"));
        assertSame(first, store.get(0));
        assertEquals("two.png", store.get(1).getTitle());
        for (int bad : new int[] {-1, 2}) {
            try {
                store.get(bad);
                fail("index " + bad);
            } catch (InvalidRecordIDException e) {
                assertNotNull(e.getMessage());
            }
        }
        try {
            store.add(new Campaign());
            fail("a campaign without content was saved");
        } catch (IllegalArgumentException e) {
            assertEquals("No content chosen", e.getMessage());
        }
        first.incrementSuccessCount();
        first.incrementFailedCount();
        first.incrementFailedCount();
        store.persist("indices");
        CampaignStore again = new CampaignStore();
        again.open("indices");
        Campaign read = again.get(0);
        assertEquals("one.txt", read.getTitle());
        assertEquals(1, read.getSuccessCount());
        assertEquals(2, read.getFailedCount());
        assertEquals("file:///card/one.txt", read.getTarget().getValue());
        assertEquals("text/plain", read.getTarget().getLabel());
        assertEquals("two.png", again.get(1).getTitle());
        try {
            again.get(2);
            fail("the rejected campaign is in the store");
        } catch (InvalidRecordIDException e) {
        }
    }

    /** Each picture is red on its left half and blue on its bottom right quarter. */
    @Test public void thumbnailIs150SquareForAnySize() {
        int[][] sizes = {{600, 450}, {100, 80}};
        for (int[] size : sizes) {
            Image picture = Image.createImage(size[0], size[1]);
            Graphics g = picture.getGraphics();
            g.setColor(0x00FF00);
            g.fillRect(0, 0, size[0], size[1]);
            g.setColor(0xFF0000);
            g.fillRect(0, 0, (size[0] + 1) / 2, size[1]);
            g.setColor(0x0000FF);
            g.fillRect((size[0] + 1) / 2, (size[1] + 1) / 2, size[0], size[1]);
            Image thumb = AppUtils.createThumbnail(picture, 150, 150);
            String at = size[0] + "x" + size[1];
            assertNotNull(at, thumb);
            assertEquals(at, 150, thumb.getWidth());
            assertEquals(at, 150, thumb.getHeight());
            assertEquals(at, 0xFF0000, pixel(thumb, 0, 0));
            assertEquals(at, 0xFF0000, pixel(thumb, 0, 149));
            assertEquals(at, 0x00FF00, pixel(thumb, 149, 0));
            assertEquals(at, 0x0000FF, pixel(thumb, 149, 149));
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] p = new int[1];
        image.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xFFFFFF;
    }
}
