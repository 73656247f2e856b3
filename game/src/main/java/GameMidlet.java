/*
 * Boots the game once: it registers two fonts, loads the paddle and ball images, builds the
 * canvas, fire controller and timer, and starts two GameThreads, one stepping Move and one
 * painting the canvas. New Game from the menu resets level, scores and the ball, builds level 1's
 * fruit grid and shows LevelComplete in mode 0. In DEMO mode a new game is refused once no time is
 * left. The score form sends the name and total by SMS, and each of the three SMS results shows an
 * alert before the menu comes back.
 */
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBGameConfig;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.JBMenuCanvas;
import com.rennolix.jbf.ad.GameModeHandler;
import com.rennolix.jbf.ad.ISmsListener;
import com.rennolix.jbf.ad.SmsSender;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The game's MIDlet: the main menu, a new game, and the score submission by SMS.
 */
public class GameMidlet extends JBMIDlet implements CommandListener, ISmsListener {

    /** Set while a game is running. */
    public static boolean startApp;
    public static boolean gameOver;

    public Display display;
    public MainCanvas game;
    public boolean levelStart;
    public MovingSprite ms;
    /** Runs Move's step. */
    public GameThread mst;
    /** Draws the game canvas's frames. */
    public GameThread ani;
    public FireController fc;
    public GameTimer gameTimer;

    TextField name;
    Command submit;

    protected void startApp() throws MIDletStateChangeException {
        super.startApp();
        // startApp can run again after a pause, and returning here keeps the canvas and the two
        // threads from being made a second time.
        if (game != null) {
            return;
        }
        JBGameConfig config = JBManager.getInstance().getJbGameConfig();
        config.addFont("font-oyun", Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xffffff);
        config.addFont("font-score", Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xffcc00);
        // Move, MovingSprite and MainCanvas's key handling reach this midlet through
        // MainCanvas.gm, so it is set before any of them can run.
        MainCanvas.gm = this;
        display = Display.getDisplay(this);
        try {
            // The constructor fills the static paddle sprite and ball image that Move.restart and
            // painting read, so it must come before them; a missing image aborts startup.
            ms = new MovingSprite();
        } catch (IOException ex) {
            throw new MIDletStateChangeException(ex.toString());
        }
        game = new MainCanvas();
        fc = new FireController();
        gameTimer = new GameTimer();
        // Both threads loop every 30 ms but run their step only while moving is set, so starting
        // them here leaves them idle.
        mst = new GameThread(Move.getInstance());
        ani = new GameThread(game);
        mst.start();
        ani.start();
        // Built after the fonts above are registered, because it is drawn in font-oyun.
        SoundConfigScreen.pressAnyKey1 = JBManager.getInstance().getTextImage("PRESS A KEY FOR LEVEL ", "font-oyun");
        menuCanvas = new JBMenuCanvas(this, new String[] { "New Game", "Exit" });
        switchToMainMenu();
    }

    public JBGameCanvas getJbGameCanvas() {
        return game;
    }

    /**
     * In DEMO mode a new game starts the countdown once, and is refused once the time is over.
     */
    protected void menuSelected(String item) {
        GameModeHandler handler = GameModeHandler.getInstance();
        if (item.equals("Exit")) {
            notifyDestroyed();
        } else if (handler.getMode() != GameModeHandler.DEMO || handler.getTimeLeft() > 0) {
            MainCanvas.level = 1;
            Points.point = 0;
            Points.totalPoints = 0;
            gameOver = false;
            // The argument true parks the single new ball on the paddle until fire.
            Move.getInstance().restart(true);
            // cleaner empties the fruit list before process builds level 1's grid into it.
            ImageProcessor.getInstance().cleaner();
            try {
                ImageProcessor.getInstance().process(MainCanvas.level);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            display.setCurrent(new LevelComplete(this, 0));
            // The time left equals the full duration only before the first demo game, so the
            // countdown is started once and never restarted.
            if (handler.getMode() == GameModeHandler.DEMO && handler.getTimeLeft() == handler.getDemoDuration()) {
                handler.startCountdown();
            }
        }
    }

    public void initializeSubmitScoreScreen() {
        Form form = new Form("Submit Score");
        form.append("Total Score: " + Points.totalPoints);
        name = new TextField("Name", "", 20, TextField.ANY);
        form.append(name);
        submit = new Command("Submit", Command.OK, 1);
        form.addCommand(submit);
        form.addCommand(new Command("Menu", Command.BACK, 2));
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /** Submit sends "name score" to the JAD's scorenumber; Menu goes back to the menu. */
    public void commandAction(Command c, Displayable d) {
        if (c == submit) {
            SmsSender sender = new SmsSender();
            sender.setListener(this);
            // The listener is set before sending, and any of the three results below leads to
            // showMessage.
            sender.send(getAppProperty("scorenumber"), name.getString() + " " + Points.totalPoints, 0);
        } else {
            switchToMainMenu();
        }
    }

    public void succesfullySent(String message) {
        showMessage(message);
    }

    public void transportError(String message) {
        showMessage(message);
    }

    public void securityException(String message) {
        showMessage(message);
    }

    /** Shows the message, then the menu. */
    private void showMessage(String message) {
        // Display.setCurrent with an Alert and a Displayable shows the menu canvas once the alert
        // is dismissed.
        display.setCurrent(new Alert("Score", message, null, AlertType.INFO), menuCanvas);
    }
}
