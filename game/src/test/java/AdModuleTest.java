/*
 * Tests the ad framework with the game booted in FULL mode and its HTTP routed to a local ad
 * server that serves XML responses written into a temporary folder. It checks that FULL mode has
 * no countdown and sends no ad request, that a stored Mode record wins over the JAD's mode, that
 * the record store keeps one value per key, and how ads are loaded, expired, kept when their image
 * fails, or dropped when an alive time is not a number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.ad.AdLoadListener;
import com.rennolix.jbf.ad.AdXmlReader;
import com.rennolix.jbf.ad.GameModeHandler;
import com.rennolix.jbf.ad.KeyValuePair;
import com.rennolix.jbf.ad.RecordHandler;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

/** In FULL mode: the mode rules, the records, and the ad module's rules for loading ads. */
public class AdModuleTest {

    /**
     * One text ad; the first %s is the alive time in seconds, the second the ad text.
     */
    private static final String TEXT_AD = "<text_ad><alive_time>%s</alive_time><text_ad_text>%s</text_ad_text>"
            + "<text_ad_link>games.example</text_ad_link></text_ad>";

    @BeforeClass
    public static void boot() throws Exception {
        File folder = Files.createTempDirectory("ads").toFile();
        Files.copy(Paths.get("../stubs/ad.png"), new File(folder, "ad.png").toPath());
        // short.xml holds an ad living 1 second before one living 3600; bad.xml puts an ad whose
        // alive time is "soon" between two good ones; noimage.xml names an image the server does
        // not have.
        write(new File(folder, "short.xml"), String.format(TEXT_AD, 1, "Gone") + String.format(TEXT_AD, 3600, "Stays"));
        write(new File(folder, "bad.xml"), String.format(TEXT_AD, 3600, "First") + String.format(TEXT_AD, "soon", "Bad")
                + String.format(TEXT_AD, 3600, "Later"));
        write(new File(folder, "noimage.xml"), "<image_ad><alive_time>3600</alive_time>"
                + "<image_ad_src>http://ads.example/missing.png</image_ad_src></image_ad>");
        // The server is started before boot so the proxy properties are already set when the game
        // makes its first request.
        Phone.startAdServer(folder.getPath());
        Phone.boot("mode: full");
    }

    private static void write(File file, String ads) throws Exception {
        Files.write(file.toPath(), ("<ad_response>" + ads + "</ad_response>").getBytes("UTF-8"));
    }

    /**
     * Asks the handler for the named response and blocks until it reports it is no longer loading.
     */
    private static void load(String file) {
        GameModeHandler handler = GameModeHandler.getInstance();
        handler.loadAds("http://ads.example/" + file);
        Phone.waitFor(() -> !handler.isLoadingAds());
    }

    @Test
    public void fullModeHasNoAdNorCountdown() throws Exception {
        Phone.play();
        // After more than a second the time left is still 120, so no countdown runs, and the
        // output shows no ad request.
        Thread.sleep(1100);
        assertEquals(120, GameModeHandler.getInstance().getTimeLeft());
        assertFalse(Phone.printed.toString().contains("adrequest.jsp"));
    }

    /** The mode a newly made GameModeHandler takes, in classes of its own, with this JAD mode. */
    private static int modeOf(String jadMode) throws Exception {
        URL jbf = GameModeHandler.class.getProtectionDomain().getCodeSource().getLocation();
        // Classes of the framework are defined afresh by this loader, child-first, so their
        // statics start empty; everything else comes from the parent, sharing the emulator and its
        // record store.
        ClassLoader loader = new URLClassLoader(new URL[] { jbf }, AdModuleTest.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.rennolix.jbf.")) {
                    return super.loadClass(name, resolve);
                }
                // A class already defined by this loader is reused, since defining it twice would
                // throw a LinkageError.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        };
        Class<?> midlet = loader.loadClass("com.rennolix.jbf.JBMIDlet");
        // The fresh JBMIDlet gets the same record store name and the JAD mode under test.
        midlet.getField("gameRecName").set(null, JBMIDlet.gameRecName);
        midlet.getField("mode").set(null, jadMode);
        Class<?> config = loader.loadClass("com.rennolix.jbf.JBGameConfig");
        Object manager = loader.loadClass("com.rennolix.jbf.JBManager").getMethod("getInstance").invoke(null);
        // The fresh JBManager gets a JBGameConfig of its own before GameModeHandler is made.
        manager.getClass().getMethod("setJbGameConfig", config)
                .invoke(manager, config.getConstructor(String.class, String.class).newInstance("1", "240x320"));
        Object handler = loader.loadClass("com.rennolix.jbf.ad.GameModeHandler").getMethod("getInstance").invoke(null);
        // Called by reflection, since this handler's class is not the test's GameModeHandler.
        return (Integer) handler.getClass().getMethod("getMode").invoke(handler);
    }

    @Test
    public void storedModeRecordComesBeforeTheJadAndOtherWordsGiveAds() throws Exception {
        RecordHandler records = RecordHandler.getInstance();
        records.openRecordStore(JBMIDlet.gameRecName);
        records.saveRecord(new KeyValuePair("Mode", "f"));
        // A stored "f" gives FULL even though the JAD says demo.
        assertEquals(GameModeHandler.FULL, modeOf("demo"));
        records.openRecordStore(JBMIDlet.gameRecName);
        records.clearRecord("Mode");
        records.closeRecordStore();
        // Without the record, "d" gives DEMO and an unknown word such as "weekly" gives
        // ADVERTISEMENT.
        assertEquals(GameModeHandler.DEMO, modeOf("d"));
        assertEquals(GameModeHandler.ADVERTISEMENT, modeOf("weekly"));
    }

    @Test
    public void recordsKeepOneValueForEachKey() {
        RecordHandler records = RecordHandler.getInstance();
        records.openRecordStore("records");
        records.saveRecord(new KeyValuePair("best", "120"));
        // Saving a key again replaces its value instead of adding a record.
        records.saveRecord(new KeyValuePair("best", "150"));
        assertEquals(1, records.getNumOfRecords());
        assertEquals("150", records.getRecord("best").getValue());
        records.saveRecords(new KeyValuePair[] { new KeyValuePair("a", "1"), new KeyValuePair("b", "") });
        assertEquals("", records.getRecord("b").getValue());
        records.clearRecord("a");
        assertNull(records.getRecord("a"));
        // "best" and "b" remain after "a" is cleared, and an empty value is kept as an empty
        // string.
        assertEquals(2, records.getNumOfRecords());
        records.clearRecords();
        assertEquals(0, records.getNumOfRecords());
        records.closeRecordStore();
    }

    @Test
    public void readAdXmlAddsTheBundledTextAndImageAds() {
        load("short.xml");
        AdXmlReader.getInstance().readAdXml("/ads.xml");
        assertEquals(4, GameModeHandler.getInstance().getSize());
        assertEquals(200, Phone.ads()[1].getImage().getWidth());
    }

    @Test
    public void getAdRemovesAnAdPastItsAliveTime() {
        load("short.xml");
        // Moving the parse time back 2 seconds puts the 1-second ad past its alive time without
        // waiting.
        AdXmlReader.getInstance().parseTime -= 2000;
        GameModeHandler handler = GameModeHandler.getInstance();
        // getAd must never hand out the expired ad; polling ends once it has been removed and one
        // ad is left.
        Phone.waitFor(() -> {
            assertEquals("Stays", handler.getAd().getAdData());
            return handler.getSize() == 1;
        });
    }

    @Test
    public void imageAdWhoseImageFailsStillReportsLoaded() {
        GameModeHandler handler = GameModeHandler.getInstance();
        AdLoadListener menu = handler.getLoadListener();
        AtomicInteger loaded = new AtomicInteger();
        handler.setLoadListener(loaded::incrementAndGet);
        load("noimage.xml");
        Phone.waitFor(() -> loaded.get() == 2);
        // The menu's listener is put back so later tests see the menu react to loads.
        handler.setLoadListener(menu);
    }

    @Test
    public void aliveTimeThatIsNoNumberDropsTheLaterAds() {
        // Parsing stops at "soon", so "Later" is dropped as well and only "First" is kept.
        load("bad.xml");
        assertEquals(1, GameModeHandler.getInstance().getSize());
        assertEquals("First", GameModeHandler.getInstance().getAd().getAdData());
    }
}
