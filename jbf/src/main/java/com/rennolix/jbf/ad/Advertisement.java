/*
 * Holds one ad's type, lifetime in seconds, text, target address and image, with fetching
 * inherited from HTTPConnection. Received text is ignored. When an image arrives, it is stored and
 * the load listener registered on GameModeHandler, if any, is told so it can redraw.
 */
package com.rennolix.jbf.ad;

import javax.microedition.lcdui.Image;

/**
 * A text ad (type 0) or an image ad (type 1). An image ad fetches its image with askRemoteImage.
 */
public class Advertisement extends HTTPConnection {

    private int adType;
    /** Seconds. */
    private int aliveTime;
    private String adData;
    private String address;
    private Image image;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    public void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Image getImage() {
        return image;
    }

    public void onTextReceived(String text) {
    }

    public void onImageReceived(Image image) {
        // The image is stored before the listener is told, so a repaint started by loaded()
        // already finds it.
        this.image = image;
        AdLoadListener listener = GameModeHandler.getInstance().getLoadListener();
        if (listener != null) listener.loaded();
    }
}
