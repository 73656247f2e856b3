package com.rennolix.jbf;

import java.util.Hashtable;

/**
 * The game's settings from the JAD, and the fonts the game defines by name.
 */
public class JBGameConfig {

    private String gameId;
    private String resolution;
    private Hashtable fonts = new Hashtable();

    public JBGameConfig(String gameId, String resolution) {
        this.gameId = gameId;
        this.resolution = resolution;
    }

    public String getGameId() {
        return gameId;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Face, style and size as javax.microedition.lcdui.Font takes them, and an RGB colour.
     */
    public void addFont(String name, int face, int style, int size, int color) {
        fonts.put(name, new int[] { face, style, size, color });
    }

    public int[] getFont(String name) {
        return (int[]) fonts.get(name);
    }
}
