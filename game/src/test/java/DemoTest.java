/*
 * Boots in DEMO mode with a 3-second demo, checks that the time left is painted only in DEMO mode,
 * and that once the countdown sends the menu to its demo view a new game is refused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rennolix.jbf.JBMenuCanvas;
import com.rennolix.jbf.ad.GameModeHandler;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Issue "Game modes ...": the demo counts down to the menu, which then refuses a new game. */
public class DemoTest {

    /**
     * Paints the time left onto a fresh 4x4 image and returns the top-left pixel without alpha:
     * black means it was painted, white that the new image was left untouched.
     */
    private static int cornerAfterTimeLeft() {
        Image image = Image.createImage(4, 4);
        GameModeHandler.getInstance().paintTimeLeft(image.getGraphics(), 0, 0);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void demoCountsDownToTheMenusDemoView() throws Exception {
        Phone.boot("mode: demo");
        GameModeHandler handler = GameModeHandler.getInstance();
        assertEquals(GameModeHandler.DEMO, handler.getMode());
        handler.setDemoDuration(3);
        Phone.play();
        assertEquals(0x000000, cornerAfterTimeLeft());
        handler.setMode(GameModeHandler.FULL);
        assertEquals(0xffffff, cornerAfterTimeLeft());
        handler.setMode(GameModeHandler.DEMO);

        JBMenuCanvas menu = Phone.midlet.getJbMenuCanvas();
        Phone.waitFor(() -> menu.isShown() && menu.view.equals("demo"));
        Phone.midlet.menuSelected("New Game");
        // menuSelected did nothing with no time left, so the menu is still the current screen.
        assertSame(menu, Phone.current());
    }
}
