/*
 * Stand-in for the phone's SMS sending (a device): a MicroEmulator implementation, given with
 * --impl stubs.SmsImplementation, that serves the "sms" scheme. Its connection makes text
 * messages, and send prints "SMS to <address>: <text>" instead of sending; an address that is not
 * a phone number fails with an IOException, as a network would refuse it.
 */
package stubs;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsImplementation implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) {
                return new SmsConnection();
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    static class SmsConnection implements MessageConnection {

        /**
         * The type is ignored and a text message is returned for any type, whereas the JSR 120
         * MessageConnection throws IllegalArgumentException for an unknown type.
         */
        public Message newMessage(String type) {
            return new SmsMessage();
        }

        public Message newMessage(String type, String address) {
            Message message = newMessage(type);
            message.setAddress(address);
            return message;
        }

        /**
         * Always one segment whatever the text length, whereas a real connection counts the
         * segments the payload needs.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("receiving is not part of this stand-in");
        }

        public void send(Message message) throws IOException {
            String number = message.getAddress().replaceFirst("^sms://", "");
            if (!number.matches("\\+?[0-9]+")) {
                throw new IOException("not a phone number: " + message.getAddress());
            }
            System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    static class SmsMessage implements TextMessage {

        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
