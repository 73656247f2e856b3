/*
 * Draws a full-screen list of the game's items with one entry highlighted. In ADVERTISEMENT mode
 * it adds a bottom entry showing the ad's image, or its text while no image is set. It registers
 * as the ad load listener, so an arriving ad or image triggers a repaint. Up and down move the
 * selection with wraparound over the items plus the ad entry. Fire hands an item to the MIDlet's
 * menuSelected or opens the ad's address with platformRequest.
 */
package com.rennolix.jbf;

import com.rennolix.jbf.ad.AdLoadListener;
import com.rennolix.jbf.ad.Advertisement;
import com.rennolix.jbf.ad.GameModeHandler;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu: the game's items, and in ADVERTISEMENT mode the current ad as one more entry.
 * View "demo" adds a line telling that the demo time is over.
 */
public class JBMenuCanvas extends Canvas implements AdLoadListener {

    public String view = "";

    private JBMIDlet midlet;
    private String[] items;
    private int selected;
    /** The ad drawn by the last paint, which choosing the ad entry opens. */
    private Advertisement ad;

    public JBMenuCanvas(JBMIDlet midlet, String[] items) {
        this.midlet = midlet;
        this.items = items;
        setFullScreenMode(true);
        GameModeHandler.getInstance().setLoadListener(this);
    }

    public void loaded() {
        repaint();
    }

    protected void paint(Graphics g) {
        int lineHeight = g.getFont().getHeight() + 8;
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Reset on each paint so entries() and the fire key follow the ad actually drawn, not one
        // kept from an earlier mode.
        ad = null;
        if (GameModeHandler.getInstance().getMode() == GameModeHandler.ADVERTISEMENT) {
            ad = GameModeHandler.getInstance().getAd();
        }
        // The ad entry can vanish between paints: with 3 items, selection 3 on the ad falls back
        // to 0 once no ad is drawn.
        if (selected >= entries()) {
            selected = 0;
        }
        for (int i = 0; i < items.length; i++) {
            // Entry boxes start at y 60 and step by the font height plus 8, and each text sits 4
            // pixels below the top of its box.
            drawEntry(g, i, 60 + i * lineHeight, lineHeight);
            g.drawString(items[i], getWidth() / 2, 64 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        if (view.equals("demo")) {
            g.setColor(0xff8080);
            g.drawString("Demo time is over", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
        }
        if (ad != null) {
            // The ad entry is a 50-pixel box at the bottom of the screen, and its image is centred
            // at y + 25.
            int y = getHeight() - 50;
            drawEntry(g, items.length, y, 50);
            if (ad.getImage() != null) {
                g.drawImage(ad.getImage(), getWidth() / 2, y + 25, Graphics.VCENTER | Graphics.HCENTER);
            } else if (ad.getAdData() != null) {
                g.drawString(ad.getAdData(), getWidth() / 2, y + 18, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private int entries() {
        return ad == null ? items.length : items.length + 1;
    }

    /** The entry's background, highlighted when selected; leaves the text colour set. */
    private void drawEntry(Graphics g, int entry, int y, int height) {
        g.setColor(entry == selected ? 0x3060c0 : 0x202020);
        g.fillRect(10, y, getWidth() - 20, height - 4);
        g.setColor(0xffffff);
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP) {
            // Adding entries() - 1 instead of subtracting 1 keeps the value non-negative: from 0
            // with 4 entries, (0 + 3) % 4 gives 3, the last entry.
            selected = (selected + entries() - 1) % entries();
        } else if (action == DOWN) {
            selected = (selected + 1) % entries();
        } else if (action == FIRE) {
            // An index past the items can only be the ad entry, which exists only while the last
            // paint set ad.
            if (selected < items.length) {
                midlet.menuSelected(items[selected]);
            } else {
                try {
                    midlet.platformRequest(ad.getAddress());
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        repaint();
    }
}
