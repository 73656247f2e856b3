import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Lays out the level's fruits in a grid.
 */
public class MapGenerator {

    private static final MapGenerator instance = new MapGenerator();

    /** The fruit Sprites still standing. */
    public Vector fruits = new Vector();

    /** Power-up images; this game does not draw them. */
    public Image fireBall;
    public Image bigBall;
    public Image smallBall;

    public static MapGenerator getInstance() {
        return instance;
    }

    /**
     * Eight fruits a row; level 1 has two rows and each later level one more, up to six.
     */
    public void generate(Image fruit, int level) {
        fruits.removeAllElements();
        int rows = Math.min(level + 1, 6);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 8; column++) {
                Sprite sprite = new Sprite(fruit);
                sprite.setPosition(MainCanvas.centerX + 12 + column * 28, 40 + row * 26);
                fruits.addElement(sprite);
            }
        }
    }
}
