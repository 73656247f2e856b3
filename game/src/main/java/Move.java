import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

/**
 * The game's step: moves the balls, bounces them off the walls, the paddle and the fruits, and
 * ends the level when no fruit or no ball is left.
 */
public class Move implements Runnable {

    private static final Move instance = new Move();

    public Vector balls = new Vector();
    /** Set while the balls ride on the paddle, waiting for fire. */
    public boolean startingAnimation;
    public boolean exitState;
    public boolean bonusController;

    public static Move getInstance() {
        return instance;
    }

    /**
     * One ball again, parked on the paddle when parked is set.
     */
    public void restart(boolean parked) {
        balls.removeAllElements();
        balls.addElement(new Ball(MovingSprite.ball));
        startingAnimation = parked;
    }

    public void parkBalls() {
        Sprite paddle = MovingSprite.sBlock;
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = (Ball) balls.elementAt(i);
            ball.setPosition(paddle.getX() + (paddle.getWidth() - ball.getWidth()) / 2, paddle.getY() - ball.getHeight());
            ball.setVisible(true);
        }
    }

    public void run() {
        if (!MainCanvas.canvas || exitState) {
            return;
        }
        if (startingAnimation) {
            parkBalls();
            return;
        }
        Sprite paddle = MovingSprite.sBlock;
        Vector fruits = MapGenerator.getInstance().fruits;
        for (int i = balls.size() - 1; i >= 0; i--) {
            Ball ball = (Ball) balls.elementAt(i);
            if (!ball.isVisible()) {
                continue;
            }
            ball.move(ball.dx, ball.dy);
            if (ball.getX() < MainCanvas.centerX) {
                ball.dx = Math.abs(ball.dx);
            } else if (ball.getX() + ball.getWidth() > MainCanvas.centerX + 240) {
                ball.dx = -Math.abs(ball.dx);
            }
            if (ball.getY() < 0) {
                ball.dy = Math.abs(ball.dy);
            }
            if (ball.dy > 0 && ball.collidesWith(paddle, false)) {
                // The further from the paddle's centre the ball lands, the wider it goes.
                ball.dy = -ball.dy;
                ball.dx = (ball.getX() + ball.getWidth() / 2 - paddle.getX() - paddle.getWidth() / 2) / 6;
            }
            for (int f = 0; f < fruits.size(); f++) {
                if (ball.collidesWith((Sprite) fruits.elementAt(f), false)) {
                    fruits.removeElementAt(f);
                    Points.point += 10;
                    ball.dy = -ball.dy;
                    break;
                }
            }
            if (ball.getY() > MainCanvas.gm.game.getHeight()) {
                balls.removeElementAt(i);
            }
        }
        if (fruits.isEmpty()) {
            MainCanvas.level++;
            endLevel(MainCanvas.level > 30 ? 2 : 1);
        } else if (balls.isEmpty()) {
            endLevel(2);
        }
    }

    /** Stops play and shows LevelComplete in mode 1 (next level) or 2 (game over). */
    private void endLevel(int mode) {
        exitState = true;
        MainCanvas.canvas = false;
        GameMidlet.gameOver = mode == 2;
        MainCanvas.gm.display.setCurrent(new LevelComplete(MainCanvas.gm, mode));
    }
}
