import javax.microedition.lcdui.Image;

public class SoundConfigScreen extends com.rennolix.jbf.util.SoundConfigScreen {

    /** The text image "PRESS A KEY FOR LEVEL ", drawn before the next level's number. */
    public static Image pressAnyKey1;
}
