/*
 * Keeps one shared instance holding the MIDlet and its config, which JBMIDlet's first startApp
 * sets. addAction queues a command and asks the MIDlet's display to call run on the UI thread, so
 * the MIDlet must be set before any action is added. run drains the queue in order. Fonts and text
 * images are built on first request from the config's font definitions and cached. "clearti" drops
 * only the text images, while clearFonts drops only the fonts.
 */
package com.rennolix.jbf;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the MIDlet and its config, runs queued actions on the UI thread in order, and caches
 * fonts and text images.
 */
public class JBManager implements Runnable {

    private static final JBManager instance = new JBManager();

    private JBMIDlet jBMIDlet;
    private JBGameConfig jbGameConfig;
    private Vector actions = new Vector();
    private Hashtable fonts = new Hashtable();
    private Hashtable textImages = new Hashtable();

    public static JBManager getInstance() {
        return instance;
    }

    public JBMIDlet getjBMIDlet() {
        return jBMIDlet;
    }

    public void setjBMIDlet(JBMIDlet jBMIDlet) {
        this.jBMIDlet = jBMIDlet;
    }

    public JBGameConfig getJbGameConfig() {
        return jbGameConfig;
    }

    public void setJbGameConfig(JBGameConfig jbGameConfig) {
        this.jbGameConfig = jbGameConfig;
    }

    /**
     * Commands: "clearti" empties the text image cache, "MM:" opens the main menu and
     * "VN:name" shows view name on the menu canvas.
     */
    public void addAction(JBAction action) {
        actions.addElement(action);
        // Each action asks for one serial call, but a run that finds the queue already drained by
        // an earlier run does nothing.
        Display.getDisplay(jBMIDlet).callSerially(this);
    }

    public void run() {
        while (!actions.isEmpty()) {
            // Taking from the front keeps actions in the order they were added.
            JBAction action = (JBAction) actions.elementAt(0);
            actions.removeElementAt(0);
            String command = action.getCommand();
            if (command.equals("clearti")) {
                textImages.clear();
            } else if (command.equals("MM:")) {
                jBMIDlet.switchToMainMenu();
            } else if (command.startsWith("VN:")) {
                // Takes the text after the three-character prefix, so "VN:demo" sets view "demo",
                // which the menu draws as the demo-over line.
                jBMIDlet.getJbMenuCanvas().view = command.substring(3);
                jBMIDlet.getJbMenuCanvas().repaint();
            }
        }
    }

    public Font getFont(String fontName) {
        Font font = (Font) fonts.get(fontName);
        if (font == null) {
            // The name must have been added with JBGameConfig.addFont; otherwise def is null and
            // this throws.
            int[] def = jbGameConfig.getFont(fontName);
            font = Font.getFont(def[0], def[1], def[2]);
            fonts.put(fontName, font);
        }
        return font;
    }

    public void clearFonts() {
        fonts.clear();
    }

    /**
     * The text in the named font and its colour, transparent around the letters.
     */
    public Image getTextImage(String text, String fontName) {
        // Font name and text together form the key, so the same text in two fonts is cached as two
        // images.
        String key = fontName + ':' + text;
        Image image = (Image) textImages.get(key);
        if (image == null) {
            Font font = getFont(fontName);
            int color = jbGameConfig.getFont(fontName)[3];
            // The 24-bit complement always differs from the text colour, so the two can be told
            // apart below: text 0xffffff gives background 0x000000.
            int background = ~color & 0xffffff;
            // At least one pixel wide, because an empty string measures 0 and createImage rejects
            // a zero width.
            int width = Math.max(1, font.stringWidth(text));
            int height = font.getHeight();
            Image canvas = Image.createImage(width, height);
            Graphics g = canvas.getGraphics();
            g.setColor(background);
            g.fillRect(0, 0, width, height);
            g.setColor(color);
            g.setFont(font);
            g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
            int[] rgb = new int[width * height];
            canvas.getRGB(rgb, 0, width, 0, 0, width, height);
            for (int i = 0; i < rgb.length; i++) {
                // Pixels still of the background colour become fully transparent (0); every other
                // pixel is made opaque in its own colour.
                rgb[i] = (rgb[i] & 0xffffff) == background ? 0 : rgb[i] | 0xff000000;
            }
            image = Image.createRGBImage(rgb, width, height, true);
            textImages.put(key, image);
        }
        return image;
    }
}
