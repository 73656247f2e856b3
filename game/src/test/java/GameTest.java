/*
 * Plays the game through the headless phone: a new game, paddle and fire, finishing a level,
 * losing the last ball, fruit hits and a second ball, plus text image transparency and
 * StringEx.split. All tests share one booted midlet and the Move and MapGenerator singletons, so
 * most begin with Phone.play or Phone.menu to reset them. Methods run in name order so
 * zExitEndsTheMidlet, which ends the MIDlet, comes last.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.StringEx;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Issue "Build, start and play"; exitEndsTheMidlet runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    private static Move move() {
        return Move.getInstance();
    }

    private static Ball ball() {
        return (Ball) move().balls.elementAt(0);
    }

    private static Sprite paddle() {
        return MovingSprite.sBlock;
    }

    @Test
    public void newGameShowsInstructionsThenLevelOne() {
        Phone.menu();
        Canvas menu = Phone.midlet.getJbMenuCanvas();
        // FIRE on the first menu item chooses New Game.
        Phone.press(menu.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() instanceof LevelComplete);
        assertEquals(0, ((LevelComplete) Phone.current()).startState);
        Phone.press('1');
        Phone.waitFor(() -> Phone.midlet.game.isShown());
        // The ball is parked once its bottom edge meets the paddle's top.
        Phone.waitFor(() -> ball().getY() + ball().getHeight() == paddle().getY());
        // Level 1 has two rows of eight fruits.
        assertEquals(16, MapGenerator.getInstance().fruits.size());
        assertEquals(Phone.midlet.game.getHeight() - 30, paddle().getY());
        assertEquals(1, move().balls.size());
        assertTrue(ball().isVisible());
    }

    @Test
    public void paddleMovesWithTheParkedBallAndFireLaunchesIt() {
        Phone.play();
        int x = paddle().getX();
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor(() -> paddle().getX() == x - 12);
        Phone.press(Canvas.KEY_NUM6);
        Phone.press(Canvas.KEY_NUM6);
        // One left press then two right presses of 12 pixels end 12 pixels right of the start.
        Phone.waitFor(() -> paddle().getX() == x + 12);
        // The parked ball follows the paddle, centred: paddle x plus half the difference of their
        // widths.
        Phone.waitFor(() -> ball().getX() == paddle().getX() + (paddle().getWidth() - ball().getWidth()) / 2);
        int y = ball().getY();
        Phone.press(Canvas.KEY_NUM5);
        // After fire the ball rises 4 pixels a step, so more than 8 pixels means at least three
        // steps.
        Phone.waitFor(() -> ball().getY() < y - 8);
        assertFalse(move().startingAnimation);
    }

    @Test
    public void lastFruitCompletesTheLevelAndTheNextHasMoreRows() {
        Phone.play();
        // Holding the lock the game threads use keeps Move's step from running while the level is
        // edited.
        synchronized (GameThread.class) {
            Vector fruits = MapGenerator.getInstance().fruits;
            // One fruit is left, put 40 pixels above the ball in its path.
            fruits.setSize(1);
            ((Sprite) fruits.elementAt(0)).setPosition(ball().getX(), ball().getY() - 40);
            Points.point = 30;
            Points.totalPoints = 50;
        }
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor(() -> Phone.current() instanceof LevelComplete);
        LevelComplete screen = (LevelComplete) Phone.current();
        // startState 1 is the next-level screen, and the level went from 1 to 2.
        assertEquals(1, screen.startState);
        assertEquals(2, MainCanvas.getLevel());
        // (30 + 10) points times level 2, added to the earlier 50
        assertEquals(130, Points.totalPoints);
        assertEquals(0, Points.point);
        // The next level's ball is parked before the touch starts play.
        Phone.waitFor(() -> move().startingAnimation);
        Phone.touch();
        Phone.waitFor(() -> Phone.midlet.game.isShown() && ball().isVisible());
        // Level 2 has three rows of eight.
        assertEquals(24, MapGenerator.getInstance().fruits.size());
        assertEquals(ball().getY() + ball().getHeight(), paddle().getY());
    }

    @Test
    public void losingTheLastBallEndsTheGameThenOpensScoreSubmission() {
        Phone.play();
        Phone.loseBall();
        // startState 2 is game over, and a key there leads to the score submission Form.
        assertEquals(2, ((LevelComplete) Phone.current()).startState);
        assertFalse(MainCanvas.canvas);
        Phone.press('1');
        Phone.waitFor(() -> Phone.current() instanceof Form);
    }

    @Test
    public void fruitHitAddsTenAndRemovesTheFruit() {
        Phone.play();
        Phone.launch();
        synchronized (GameThread.class) {
            Sprite fruit = (Sprite) MapGenerator.getInstance().fruits.elementAt(0);
            // The ball is 2 pixels below the fruit and rises 4, so one step overlaps it, removes
            // it, adds 10 and turns dy to 4.
            ball().setPosition(fruit.getX(), fruit.getY() + fruit.getHeight() + 2);
            ball().dy = -4;
            // The step is run directly while the lock keeps the game thread out.
            move().run();
            assertEquals(15, MapGenerator.getInstance().fruits.size());
            assertFalse(MapGenerator.getInstance().fruits.contains(fruit));
            assertEquals(10, Points.point);
            assertEquals(4, ball().dy);
        }
    }

    @Test
    public void anotherBallInPlayKeepsTheGameGoing() {
        Phone.play();
        Phone.launch();
        synchronized (GameThread.class) {
            // With a second ball added, the first one dropped below the screen is removed, but one
            // remains, so play goes on.
            move().balls.addElement(new Ball(MovingSprite.ball));
            ball().setPosition(0, Phone.midlet.game.getHeight());
            ball().dy = 4;
            move().run();
            assertEquals(1, move().balls.size());
            assertTrue(MainCanvas.canvas);
            assertFalse(GameMidlet.gameOver);
        }
    }

    @Test
    public void textImagesAreTransparentAroundTheLetters() {
        Image image = JBManager.getInstance().getTextImage("I", "font-oyun");
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // The top-left pixel is fully transparent, while some letter pixel is opaque white,
        // font-oyun's colour.
        assertEquals(0, rgb[0] >>> 24);
        assertTrue(Arrays.stream(rgb).anyMatch(pixel -> pixel == 0xffffffff));
    }

    @Test
    public void splitKeepsEmptyPieces() {
        // Consecutive and trailing separators each give an empty string.
        assertArrayEquals(new String[] { "a", "", "b", "" }, StringEx.split("a||b|", "|"));
    }

    @Test
    public void zExitEndsTheMidlet() {
        Phone.menu();
        Canvas menu = Phone.midlet.getJbMenuCanvas();
        // DOWN moves to Exit, and FIRE on it ends the MIDlet, so the emulator's current MIDlet
        // changes.
        Phone.press(menu.getKeyCode(Canvas.DOWN));
        Phone.press(menu.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
