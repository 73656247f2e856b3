import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads a level's images and has MapGenerator build the level from them.
 */
public class ImageProcessor {

    private static final ImageProcessor instance = new ImageProcessor();

    /** Milliseconds the last process took. */
    public static long processTime;
    public boolean processComplete;

    public static ImageProcessor getInstance() {
        return instance;
    }

    public void process(int level) throws IOException {
        long start = System.currentTimeMillis();
        MapGenerator.getInstance().generate(Image.createImage("/res/fruit.png"), level);
        processComplete = true;
        processTime = System.currentTimeMillis() - start;
    }

    public void cleaner() {
        MapGenerator.getInstance().fruits.removeAllElements();
        processComplete = false;
    }
}
