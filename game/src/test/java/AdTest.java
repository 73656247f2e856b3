/*
 * Boots with no mode line but with user agent, partner and language lines, against the local ad
 * server, and checks that the mode is ADVERTISEMENT, that a text and an image ad arrive with their
 * fields, and that the request carries platform, screen size and those JAD values. Pressing UP
 * then FIRE on the menu picks an ad, and the address the emulator shows must belong to one of the
 * two ads.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.ad.Advertisement;
import com.rennolix.jbf.ad.GameModeHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Issue "Game modes ...": with no mode in the JAD, the menu shows the stand-in's ads. */
public class AdTest {

    @Test
    public void menuShowsAnAdAndChoosingItOpensItsAddress() throws Exception {
        Phone.startAdServer("../stubs");
        Phone.boot("ua: phone1", "partner: p7", "lang: tr");
        assertEquals(GameModeHandler.ADVERTISEMENT, GameModeHandler.getInstance().getMode());
        Advertisement[] ads = Phone.ads();
        assertEquals("More fruit games", ads[0].getAdData());
        assertEquals("http://games.example/more", ads[0].getAddress());
        assertEquals(3600, ads[0].getAliveTime());
        assertEquals(200, ads[1].getImage().getWidth());
        assertTrue(Phone.printed.toString().contains("GET http://ads.example/adrequest.jsp?platform=j2me&midp=2.0"
                + "&cldc=1.1&w=240&h=320&ua=phone1&partner=p7&lang=tr&uid=JB1\n"));

        List<String> opened = new ArrayList<>();
        Message.addListener((level, title, text, error) -> opened.add(text));
        Canvas menu = Phone.midlet.getJbMenuCanvas();
        Phone.press(menu.getKeyCode(Canvas.UP));
        Phone.press(menu.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> !opened.isEmpty());
        // The shown text is cut from "http" on to get the opened address alone.
        String url = opened.get(0).substring(opened.get(0).indexOf("http"));
        assertTrue(url, Arrays.asList("http://games.example/more", "http://games.example/image").contains(url));
    }
}
