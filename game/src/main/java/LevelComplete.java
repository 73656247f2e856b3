/*
 * Shows the screen between levels: start state 0 gives a help page of goal and control text,
 * states 1 and 2 give the level and total score, and state 2 adds a game-over picture. The
 * constructor renders all text into image fields up front. paint then draws them over a background
 * it loads afresh on each call. The first key press or tap acts once through levelStartState:
 * state 0 returns to the game canvas, state 1 loads the next level through passNextLevel, and
 * state 2 opens the score submit screen.
 */
import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBManager;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelComplete extends JBGameCanvas {

    /**
     * Some fields hold different text per state: in state 0 points and totalPoint hold control
     * hints, while in states 1 and 2 they hold score numbers.
     */
    Image time;
    Image points;
    Image totalPoint;
    Image levelScore;
    Image totalScore;
    Image hitCount;
    Image hitCount2;
    Image objective;
    Image objective2;
    Image blueHitCount;
    Image levelComplete0;
    Image levelComplete1;
    Image pressAnyKey;
    Image gecis;
    Image gecis1;
    Image gameOver;
    Image control;
    Image control1;
    int timePassed;
    /**
     * Milliseconds the constructor took, from frameStart to the end of setup.
     */
    long levelDelay;
    int startState;
    int sCount = 0;
    int levelValue = 1;
    boolean levelStartState;

    /**
     * Any other start value builds no images, and paint then draws nothing.
     */
    public LevelComplete(GameMidlet mid, int start) {
        // Taken before any image work so that levelDelay covers the whole constructor.
        long frameStart = System.currentTimeMillis();
        setFullScreenMode(true);
        // Drops images left from an earlier use, plus shared sprite images held by other classes,
        // before new ones are built.
        imageCleaner();
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        this.startState = start;
        this.levelStartState = false;

        // Fonts are cleared before any getTextImage call, so the text images below are built after
        // that reset.
        JBManager.getInstance().clearFonts();
        if (this.startState == 0) {

            this.hitCount2 = JBManager.getInstance().getTextImage("Launch Ball to break fruits.", "font-oyun");
            this.objective = JBManager.getInstance().getTextImage("Hitting all the fruits results", "font-oyun");
            this.objective2 = JBManager.getInstance().getTextImage("in completing the level.", "font-oyun");
            this.hitCount = JBManager.getInstance().getTextImage("There are 30 levels to complete.", "font-oyun");
            this.levelComplete0 = JBManager.getInstance().getTextImage("[Fire]/[5] = Launch Ball/Fire", "font-oyun");
            this.levelComplete1 = JBManager.getInstance().getTextImage("[Right]/[6]= Move Right", "font-oyun");
            this.points = JBManager.getInstance().getTextImage("[Left]/[4]= Move Left", "font-oyun");
            this.totalPoint = JBManager.getInstance().getTextImage("[Star]/[*] = To Fire Again", "font-oyun");
            this.gecis = JBManager.getInstance().getTextImage("Hint-Wooden Blocks can only be", "font-oyun");
            this.gecis1 = JBManager.getInstance().getTextImage("broken with certain powerups.", "font-oyun");
            this.pressAnyKey = JBManager.getInstance().getTextImage("PRESS A KEY TO START", "font-oyun");

            // Sets shared game flags so the game objects move and take control as soon as the
            // player leaves this screen.
            GameMidlet.startApp = true;
            MainCanvas.gm.mst.moving = true;
            MainCanvas.gm.ani.moving = true;
            MainCanvas.gm.fc.controller = true;
            MainCanvas.canvas = true;


        } else if (this.startState == 1 || this.startState == 2) {

            // timePassed is still its default 0 here, so it simply becomes the current timer
            // value; a timer reading of 42 gives 42.
            timePassed = MainCanvas.gm.gameTimer.getValue() - timePassed;
            // The level total is added to the running total before totalPoint is rendered, so the
            // shown total already includes this level.
            Points.totalPoints += Points.totalLevelPoint(MainCanvas.getLevel());
            // Renders calculatePoint before Points.point is reset below; reversing those steps
            // would show the score after the reset.
            this.points = JBManager.getInstance().getTextImage("" + Points.calculatePoint(), "font-score");
            this.totalPoint = JBManager.getInstance().getTextImage("" + Points.totalPoints, "font-score");
            this.levelScore = JBManager.getInstance().getTextImage("Level Score ", "font-oyun");
            this.totalScore = JBManager.getInstance().getTextImage("Total Score ", "font-oyun");
            if (!GameMidlet.gameOver) {
                // Holds the level number only when the game is not over, matching paint, which
                // draws it under the same condition.
                this.pressAnyKey = JBManager.getInstance().getTextImage("" + MainCanvas.getLevel(), "font-score");
            }
            Points.point = 0;
            Move.getInstance().exitState = false;
            if (this.startState == 2) {
                try {
                    // If the resource fails to load, the exception is ignored and gameOver stays
                    // null.
                    this.gameOver = Image.createImage("/icons/gameover.png");
                } catch (IOException ex) {
                }
            }
        }
        // The same action queued at the start is queued again once the images exist.
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        levelDelay = System.currentTimeMillis() - frameStart;
    }

    /**
     * Draws one frame for the current start state; any other state draws nothing and only runs the
     * clean-up at the end.
     */
    public void paint(Graphics g) {
        int gpWidth = 25;
        int gpHeight = 50;
        int gHeight = 0;

        if (MainCanvas.width < 240) {
            gpHeight = 15;
            gpWidth = 5;
            gHeight = -25;
        }

        Image backGroundAra = null;
        if (this.startState == 0) {

            // The background is reloaded from the resource on every paint and dropped at the end,
            // so it is not kept between frames.
            Runtime.getRuntime().gc();
            try {
                backGroundAra = Image.createImage("/res/back.jpg");
            } catch (IOException ex) {
            }

            g.drawImage(backGroundAra, MainCanvas.centerX, 0, 0);
            // Exactly one of this block and the matching one below runs, indenting the three goal
            // lines by 8 on wide screens and by 5 on others.
            if (MainCanvas.width > 220) {
                g.drawImage(this.hitCount2, MainCanvas.centerX + 8, gpHeight - 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.objective, MainCanvas.centerX + 8, gpHeight + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.objective2, MainCanvas.centerX + 8, gpHeight + 20, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(this.hitCount, MainCanvas.centerX + 5, gpHeight + 35, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.levelComplete0, MainCanvas.centerX + gpWidth, gpHeight + 65, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.levelComplete1, MainCanvas.centerX + gpWidth, gpHeight + 80, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.points, MainCanvas.centerX + gpWidth, gpHeight + 95, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.totalPoint, MainCanvas.centerX + gpWidth, gpHeight + 110, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.gecis, MainCanvas.centerX + gpWidth, gpHeight + 140, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.pressAnyKey, MainCanvas.centerX + gpWidth + 25, gpHeight + 170, Graphics.TOP | Graphics.LEFT);
            if (MainCanvas.width <= 220) {
                g.drawImage(this.hitCount2, MainCanvas.centerX + 5, gpHeight - 10, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.objective, MainCanvas.centerX + 5, gpHeight + 5, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.objective2, MainCanvas.centerX + 5, gpHeight + 20, Graphics.TOP | Graphics.LEFT);
            }

            g.drawImage(this.gecis1, MainCanvas.centerX + 5, gpHeight + 155, Graphics.TOP | Graphics.LEFT);

        } else if (this.startState == 1 || this.startState == 2) {
            // Clears fonts on each paint in score states, after the score images were already
            // built by the constructor.
            JBManager.getInstance().addAction(new JBAction(this, "clearti"));
            JBManager.getInstance().clearFonts();
            Runtime.getRuntime().gc();

            try {
                backGroundAra = Image.createImage("/res/bg2.jpg");
            } catch (IOException ex) {
            }
            g.drawImage(backGroundAra, MainCanvas.centerX, 0, 0);

            // The game-over picture is centred on its anchor point and clears MainCanvas.canvas,
            // while a completed level instead calls restart(true) on every paint.
            if (this.startState == 2) {
                g.drawImage(this.gameOver, MainCanvas.centerX + 80, gpHeight + 25 + gHeight, Graphics.HCENTER | Graphics.VCENTER);
                gHeight = 15;
                MainCanvas.canvas = false;
            } else {
                Move.getInstance().restart(true);
            }
            // Positions hang off the label width. With centerX 0, gpWidth 25 and a label 80 wide,
            // the label starts at x 90 and the score value is centred at x 121.
            g.drawImage(levelScore, MainCanvas.centerX + gpWidth + levelScore.getWidth() - 15, 62, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.points, MainCanvas.centerX + gpWidth + levelScore.getWidth() + 31 - 15, 62 + 20, Graphics.TOP | Graphics.HCENTER);

            g.drawImage(this.totalScore, MainCanvas.centerX + gpWidth + levelScore.getWidth() - 15, 62 + 50, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.totalPoint, MainCanvas.centerX + gpWidth + levelScore.getWidth() + 31 - 15, 62 + 70, Graphics.TOP | Graphics.HCENTER);

            if (!GameMidlet.gameOver) {

                // Draws the shared prompt image, then the level number placed right after it using
                // the prompt's width.
                g.drawImage(SoundConfigScreen.pressAnyKey1, MainCanvas.centerX + gpWidth + 5, gpHeight + 172, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.pressAnyKey, MainCanvas.centerX + gpWidth + 5 + SoundConfigScreen.pressAnyKey1.getWidth(), gpHeight + 172, Graphics.TOP | Graphics.LEFT);

            }

        }

        // Drops the background reference before gc so the loaded image can be reclaimed.
        backGroundAra = null;
        JBManager.getInstance().addAction(new JBAction(this, "clearti"));
        Runtime.getRuntime().gc();

    }

    /**
     * Rebuilds level graphics through ImageProcessor, then waits for its reported processing time
     * plus 50 ms. The game screen is shown only if processComplete is set; otherwise the method
     * returns with this screen still current.
     */
    public void passNextLevel() {

        JBManager.getInstance().addAction(new JBAction(this, "clearti"));

        ImageProcessor.getInstance().cleaner();
        try {
            // A failed load is ignored, and the processComplete check below decides whether to
            // continue.
            ImageProcessor.getInstance().process(MainCanvas.level);
        } catch (IOException ex) {
        }

        try {
            Thread.sleep(ImageProcessor.processTime + 50L);
        } catch (InterruptedException ex) {
        }
        if (ImageProcessor.getInstance().processComplete) {


            MainCanvas.gm.display = Display.getDisplay(MainCanvas.gm);
            MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
            MainCanvas.canvas = true;
            MainCanvas.gm.mst.moving = true;
            MainCanvas.gm.ani.moving = true;
            MainCanvas.gm.fc.controller = true;

            Move.getInstance().bonusController = true;
            // Re-enables bonuses and zeroes the bonus timer so the new level starts without a
            // carried-over bonus.
            MainCanvas.gm.gameTimer.setBonusTimer(0);

            // Each ball is placed at the top centre of sBlock and hidden, ready to be launched
            // again.
            for (int i = 0; i < Move.getInstance().balls.size(); i++) {
                ((Ball) Move.getInstance().balls.elementAt(i)).setY(MovingSprite.sBlock.getY());
                ((Ball) Move.getInstance().balls.elementAt(i)).setX(MovingSprite.sBlock.getX() + MovingSprite.sBlock.getWidth() / 2);
                ((Ball) Move.getInstance().balls.elementAt(i)).setVisible(false);
            }

            // Frees this screen's images only after the game screen has been made current.
            imageCleaner();
            JBManager.getInstance().addAction(new JBAction(this, "clearti"));
            JBManager.getInstance().clearFonts();
            Runtime.getRuntime().gc();

        }
    }

    /**
     * levelStartState makes states 0 and 1 react to just the first press. State 2 never sets it,
     * so each press there calls initializeSubmitScoreScreen again.
     */
    protected void keyPressed(int keyCode) {
        if (!levelStartState) {
            if (this.startState == 0) {
                this.levelStartState = true;
                // Returns to the game canvas, then pauses 50 ms before resetting sprite start
                // positions and the timer.
                MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
                MainCanvas.gm.levelStart = true;
                Move.getInstance().startingAnimation = true;
                MainCanvas.canvas = true;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
                MovingSprite.restartMovingSpriteInitials();
                MainCanvas.gm.ani.moving = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else if (this.startState == 1) {
                this.levelStartState = true;
                // passNextLevel runs first, so levelStart and the timer restart are set only after
                // its loading wait.
                passNextLevel();
                MainCanvas.gm.levelStart = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else {
                MainCanvas.gm.initializeSubmitScoreScreen();
                cleaner();
            }
        }
    }

    /**
     * Handles touch input exactly as keyPressed handles keys, ignoring the tap position.
     */
    protected void pointerPressed(int x, int y) {
        if (!levelStartState) {
            if (this.startState == 0) {
                this.levelStartState = true;
                MainCanvas.gm.display.setCurrent(MainCanvas.gm.game);
                MainCanvas.gm.levelStart = true;
                Move.getInstance().startingAnimation = true;
                MainCanvas.canvas = true;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                }
                MovingSprite.restartMovingSpriteInitials();
                MainCanvas.gm.ani.moving = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else if (this.startState == 1) {
                this.levelStartState = true;
                passNextLevel();
                MainCanvas.gm.levelStart = true;
                MainCanvas.gm.gameTimer.restartTimer();
            } else {
                MainCanvas.gm.initializeSubmitScoreScreen();
                cleaner();
            }
        }
    }

    /**
     * Undoes the GameMidlet.startApp flag set by the constructor in state 0.
     */
    public void cleaner() {
        GameMidlet.startApp = false;
    }

    /**
     * Nulls this screen's own fields first, then shared images on other objects. A
     * NullPointerException from a missing shared object stops the remaining assignments but is
     * caught and logged.
     */
    public final void imageCleaner() {
        try {
            this.time = null;
            this.points = null;
            this.totalPoint = null;

            this.hitCount = null;
            this.hitCount2 = null;
            this.objective = null;
            this.objective2 = null;
            this.blueHitCount = null;
            this.levelComplete0 = null;
            this.levelComplete1 = null;
            this.pressAnyKey = null;
            this.gecis = null;
            this.gecis1 = null;
            this.gameOver = null;
            this.control = null;
            this.control1 = null;
            MainCanvas.gm.ms.fire = null;
            MainCanvas.gm.ms.boruKuculmeAnimation = null;
            MainCanvas.gm.ms.boruBuyumeAnimation = null;
            MapGenerator.getInstance().fireBall = null;
            MapGenerator.getInstance().bigBall = null;
            MapGenerator.getInstance().smallBall = null;
        } catch (NullPointerException e) {
            System.out.println("image cleanerda null pointer");
        }
    }

    /**
     * Paints a single frame through the canvas graphics; it does not loop.
     */
    public void run() {
        Graphics g = getGraphics();
        paint(g);
    }
}
