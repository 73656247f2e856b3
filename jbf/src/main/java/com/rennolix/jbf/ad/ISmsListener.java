package com.rennolix.jbf.ad;

/**
 * Told by SmsSender how a send ended, with a message to show.
 */
public interface ISmsListener {

    public void succesfullySent(String message);

    public void transportError(String message);

    public void securityException(String message);
}
