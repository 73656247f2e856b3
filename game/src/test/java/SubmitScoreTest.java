/*
 * Drives the game through Phone to check score submission. Losing a ball at 20 points, pressing 1,
 * typing a name and giving the submit command should end in a "SMS Sent" alert and a printed SMS
 * line. Sending to an address that is not a number should end in "Error Sending SMS" with nothing
 * printed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennolix.jbf.ad.SmsSender;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Issue "Score submission by SMS", through the SMS stand-in. */
public class SubmitScoreTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    private static String alertText() {
        // Waits for an Alert to be the current screen before reading its text, so the assertion
        // does not read an earlier screen.
        Phone.waitFor(() -> Phone.current() instanceof Alert);
        return ((Alert) Phone.current()).getString();
    }

    @Test
    public void submitSendsNameAndScore() {
        Phone.play();
        Points.point = 20;
        Phone.loseBall();
        Phone.press('1');
        Phone.waitFor(() -> Phone.current() instanceof Form);
        Phone.midlet.name.setString("Ada");
        Phone.midlet.commandAction(Phone.midlet.submit, Phone.current());
        assertEquals("SMS Sent", alertText());
        // Expected text follows the "SMS to <address>: <text>" line that SmsImplementation.send
        // prints, with the name "Ada", a space and the score 20 as the text.
        assertTrue(Phone.printed.toString().contains("SMS to sms://5550100: Ada 20\n"));
    }

    @Test
    public void badNumberIsATransportError() {
        Phone.menu();
        SmsSender sender = new SmsSender();
        sender.setListener(Phone.midlet);
        // "nobody" contains no digits, so SmsImplementation.send throws before printing anything.
        sender.send("nobody", "Ada 20", 0);
        assertEquals("Error Sending SMS", alertText());
        assertFalse(Phone.printed.toString().contains("SMS to sms://nobody"));
    }
}
