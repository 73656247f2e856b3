package com.rennolix.jbf.ad;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends on a new thread and reports the outcome through listener, which may be null.
 */
public class SmsSender {
	
	ISmsListener listener;
	
	/**
     * Sends an SMS message on a separate thread
     * @param destination The destination of the SMS. This
     *                    can be either a phone number or an
     *                    sms:// address
     * @param message     The message text to send
     * @param port        The port number (unused)
     */
    public void send(String destination, String message, int port) {
    	
    	// Copied to finals so the anonymous Runnable can read them. The port is not used.
    	final String dest = destination;
    	final String msg = message;
    	
    	Thread t = new Thread(new Runnable() {
    		
    		public void run() {
    	        // Get the destination address
    	        // Prefix with sms:// if needed
    	        String address = dest;
    	        if (address.indexOf(':') == -1) address = "sms://" + address;

    	        MessageConnection c = null;
    	        try {
    	            // Open the message connection.
    	            c = (MessageConnection) Connector.open(address);

    	            // Create the message.
    	            TextMessage tm = (TextMessage) c.newMessage(
    	                    MessageConnection.TEXT_MESSAGE);
    	            // The same address is set on the message as was used to open the connection.
    	            tm.setAddress(address);
    	            tm.setPayloadText(msg);
    	            // Send the message.
    	            c.send(tm);
    	           
    	            if(listener != null){
                        listener.succesfullySent("SMS Sent");
                    }
    	            
    	        } catch (InterruptedIOException iioe) {
    	            // InterruptedIOException is an IOException and reports the same transport
    	            // error. It has to be caught before IOException.
    	            if(listener != null){
    	                listener.transportError("Error Sending SMS");
    	            }
    	                
    	        } catch (IOException ioe) {
    	            if(listener != null){
                        listener.transportError("Error Sending SMS");
                    }
    	            
    	        } catch (SecurityException se) {
    	            if(listener != null){
                        listener.securityException("Error Sending SMS");
                    }
    	            
    	        } finally {
    	            // The connection is closed on every path, and close errors are only printed.
    	            if(c != null){
                        try {
                            c.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
    	        }
    		}
    	});
    	t.start();
    }
    
    public ISmsListener getListener() {
        return listener;
    }

    public void setListener(ISmsListener listener) {
        this.listener = listener;
    }
}
