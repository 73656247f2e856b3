package com.rennolix.jbf.util;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The framework's sound settings screen. GameModeHandler.showBuyGame leaves it in place.
 */
public class SoundConfigScreen extends Canvas {

    protected void paint(Graphics g) {
    }
}
