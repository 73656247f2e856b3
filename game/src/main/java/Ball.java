/*
 * A Sprite that carries its own per-step velocity, starting upward at SPEED, with setters that
 * move it along one axis only.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Ball extends Sprite {

    public static final int SPEED = 4;

    /** Pixels moved each step. */
    public int dx = 2;
    public int dy = -SPEED;

    public Ball(Image image) {
        super(image);
    }

    public void setX(int x) {
        setPosition(x, getY());
    }

    public void setY(int y) {
        setPosition(getX(), y);
    }
}
