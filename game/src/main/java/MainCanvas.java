/*
 * Paints each frame on black: the fruits, the paddle, the balls and then the time left, flushed in
 * one go. Keys move the paddle 12 pixels at a time inside the 240-pixel play area, and fire is
 * passed to the midlet's FireController.
 */
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.ad.GameModeHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The canvas the game is played on. The layout is 240 pixels wide, from centerX.
 */
public class MainCanvas extends JBGameCanvas {

    public static GameMidlet gm;
    /** Set while a level is played. */
    public static boolean canvas;
    public static int width;
    public static int centerX;
    public static int level = 1;

    public MainCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        // A 320-pixel-wide screen gives centerX 40, centring the play area; 240 pixels or fewer
        // give 0.
        centerX = width > 240 ? (width - 240) / 2 : 0;
    }

    public static int getLevel() {
        return level;
    }

    public void run() {
        // Nothing is drawn while another screen is showing, though the painting thread keeps
        // calling.
        if (!isShown()) {
            return;
        }
        Graphics g = getGraphics();
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        Vector fruits = MapGenerator.getInstance().fruits;
        for (int i = 0; i < fruits.size(); i++) {
            ((Sprite) fruits.elementAt(i)).paint(g);
        }
        MovingSprite.sBlock.paint(g);
        Vector balls = Move.getInstance().balls;
        for (int i = 0; i < balls.size(); i++) {
            ((Sprite) balls.elementAt(i)).paint(g);
        }
        GameModeHandler.getInstance().paintTimeLeft(g, 0, 0);
        flushGraphics();
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        Sprite paddle = MovingSprite.sBlock;
        int x = paddle.getX();
        if (action == LEFT || keyCode == KEY_NUM4) {
            x = Math.max(centerX, x - 12);
        } else if (action == RIGHT || keyCode == KEY_NUM6) {
            // The bound keeps the paddle's right edge at centerX + 240.
            x = Math.min(centerX + 240 - paddle.getWidth(), x + 12);
        } else if (action == FIRE || keyCode == KEY_NUM5) {
            gm.fc.fire();
        }
        // Reached for every key, so fire and other keys set the paddle to its unchanged x.
        paddle.setPosition(x, paddle.getY());
    }

    protected void keyRepeated(int keyCode) {
        // A held key keeps moving the paddle.
        keyPressed(keyCode);
    }
}
