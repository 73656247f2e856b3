package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Base of the game's canvases. run() draws one frame.
 */
public abstract class JBGameCanvas extends GameCanvas implements Runnable {

    protected JBGameCanvas() {
        super(false);
    }
}
