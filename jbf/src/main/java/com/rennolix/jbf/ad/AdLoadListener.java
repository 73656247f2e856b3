package com.rennolix.jbf.ad;

/**
 * Told when ads, or an image ad's image, have arrived.
 */
public interface AdLoadListener {

    public void loaded();
}
