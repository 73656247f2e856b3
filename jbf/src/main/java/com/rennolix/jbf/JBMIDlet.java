package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base of the game's MIDlet. The first startApp reads the JAD attributes into the statics below
 * (null when absent) and registers the MIDlet and its config with JBManager.
 */
public abstract class JBMIDlet extends MIDlet {

    public static String gameRecName;
    public static String mode;
    public static String userAgent;
    public static String partner;
    public static String xxx;
    public static String lang;
    public static String isOpera;

    protected JBMenuCanvas menuCanvas;

    protected void startApp() throws MIDletStateChangeException {
        if (JBManager.getInstance().getjBMIDlet() == null) {
            gameRecName = getAppProperty("MIDlet-Name");
            mode = getAppProperty("mode");
            userAgent = getAppProperty("ua");
            partner = getAppProperty("partner");
            xxx = getAppProperty("xxx");
            lang = getAppProperty("lang");
            isOpera = getAppProperty("isopera");
            JBManager.getInstance().setjBMIDlet(this);
            JBManager.getInstance().setJbGameConfig(new JBGameConfig(getAppProperty("gameid"), getAppProperty("resolution")));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * The canvas the game is played on.
     */
    public abstract JBGameCanvas getJbGameCanvas();

    /**
     * Called by the main menu with the item chosen.
     */
    protected abstract void menuSelected(String item);

    public JBMenuCanvas getJbMenuCanvas() {
        return menuCanvas;
    }

    public void switchToMainMenu() {
        Display.getDisplay(this).setCurrent(menuCanvas);
    }
}
