import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The paddle, and the images of the moving sprites.
 */
public class MovingSprite {

    public static Sprite sBlock;
    public static Image ball;

    /** Power-up images; this game does not draw them. */
    public Image fire;
    public Image boruKuculmeAnimation;
    public Image boruBuyumeAnimation;

    public MovingSprite() throws IOException {
        sBlock = new Sprite(Image.createImage("/res/paddle.png"));
        ball = Image.createImage("/res/ball.png");
    }

    /**
     * Centres the paddle at the bottom and parks the balls on it.
     */
    public static void restartMovingSpriteInitials() {
        sBlock.setPosition(MainCanvas.centerX + (240 - sBlock.getWidth()) / 2, MainCanvas.gm.game.getHeight() - 30);
        Move.getInstance().parkBalls();
    }
}
