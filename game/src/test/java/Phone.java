import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.rennolix.jbf.ad.Advertisement;
import com.rennolix.jbf.ad.GameModeHandler;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import stubs.AdServer;

/**
 * Boots GameMidlet in MicroEmulator's Headless host, once a JVM, and plays it like a user.
 */
public class Phone {

    static GameMidlet midlet;
    /** What the JVM printed since boot. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Boots with GameMidlet.jad and the given extra JAD lines. */
    static void boot(String... jadLines) throws IOException {
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("GameMidlet.jad")), StandardCharsets.UTF_8);
        Files.write(jad.toPath(), (text + String.join("\n", jadLines) + "\n").getBytes(StandardCharsets.UTF_8));
        PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                printed.write(b, off, len);
            }
        });
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
                "--impl", "stubs.SmsImplementation", "--propertiesjad", jad.getPath(), "GameMidlet" });
        waitFor(() -> MainCanvas.gm != null && MainCanvas.gm.getJbMenuCanvas() != null
                && MainCanvas.gm.getJbMenuCanvas().isShown());
        midlet = MainCanvas.gm;
    }

    /** Starts the stand-in ad server on the folder and routes the game's HTTP through it. */
    static void startAdServer(String folder) throws IOException {
        int port = AdServer.start(0, new File(folder)).getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** The handler's ads as getAd hands them out, by type: [0] text, [1] image with its image. */
    static Advertisement[] ads() {
        Advertisement[] ads = new Advertisement[2];
        waitFor(() -> {
            Advertisement ad = GameModeHandler.getInstance().getAd();
            if (ad != null) {
                ads[ad.getAdType()] = ad;
            }
            return ads[0] != null && ads[1] != null && ads[1].getImage() != null;
        });
        return ads;
    }

    static void menu() {
        midlet.switchToMainMenu();
        waitFor(() -> midlet.getJbMenuCanvas().isShown());
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    static void touch() {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(120, 160);
    }

    /** New Game from the menu, then a key on the instructions: level 1 is played. */
    static void play() {
        menu();
        midlet.menuSelected("New Game");
        waitFor(() -> current() instanceof LevelComplete);
        press('1');
        waitFor(() -> midlet.game.isShown());
    }

    static void launch() {
        press('5');
        waitFor(() -> !Move.getInstance().startingAnimation);
    }

    /** Launches the ball and drops it below the screen: the game is over. */
    static void loseBall() {
        launch();
        synchronized (GameThread.class) {
            Ball ball = (Ball) Move.getInstance().balls.elementAt(0);
            ball.setPosition(0, midlet.game.getHeight());
            ball.dy = 4;
        }
        waitFor(() -> current() instanceof LevelComplete && GameMidlet.gameOver);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
