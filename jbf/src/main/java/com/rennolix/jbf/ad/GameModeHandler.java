/*
 * Holds the game's mode (demo, full or advertisement), the demo countdown and the list of ads
 * shown in advertisement mode. The constructor picks the mode from the stored "Mode" record or
 * from JBMIDlet.mode, and builds the ad request URL from the screen size and device parameters.
 * loadAds fetches that URL on a background thread; HTTPConnection calls back, and AdXmlReader
 * parses the reply and adds ads through addAdvertisement. getAd picks a random ad, drops it once
 * its alive time has passed since AdXmlReader.parseTime, and reloads when the list runs empty.
 * startCountdown decrements timeLeft once a second and calls showBuyGame at zero, which moves the
 * player from the game to the main menu.
 */
package com.rennolix.jbf.ad;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.SoundConfigScreen;
import com.rennolix.jbf.util.StringEx;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * @see <pre>
 * Description : Controls Game Mode
 * </pre>
 */
public class GameModeHandler {
    
    public static final int DEMO = 0;
    public static final int FULL = 1;
    public static final int ADVERTISEMENT = 2;
    
    private static final Random random = new Random();
    
    /**
     * One of DEMO, FULL or ADVERTISEMENT. Within this class, only DEMO changes what paintTimeLeft
     * draws.
     */
    private int mode;
    /**
     * Seconds left in the demo. setDemoDuration resets it, and the countdown timer decrements it.
     */
    private int timeLeft;
    private int demoDuration;
    private int selected;
    private boolean focused;
    private String region;
    private Vector ads;
    private String adResponse;
    /**
     * True from loadAds until the reply is handled. getAd's empty-list branch checks it, so an
     * empty list does not start a second request while one is in flight.
     */
    private boolean loadingAds = false;
    
    /**
     * Base address. The constructor replaces it with the full request URL including the query
     * string.
     */
    public String xml_url = "http://ads.example/adrequest.jsp";
    
    private AdLoadListener loadListener;
    
    private Timer countdownTimer;
    
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      
    /**
     * Holder idiom: the instance is built on the first getInstance call, when the holder class is
     * initialised.
     */
    private static class GameModeHandlerHolder{
        private static final GameModeHandler INSTANCE = new GameModeHandler(); 
    }
        
    public static GameModeHandler getInstance(){      
        return GameModeHandlerHolder.INSTANCE;
    }
    
    private GameModeHandler(){
    	
    	demoDuration = 120;
    	timeLeft = demoDuration;
        selected = 0;
        focused = false;
        
        /* RMS ile kayıt*/
        RecordHandler.getInstance().openRecordStore(JBMIDlet.gameRecName);
        // The store is opened only for this read and closed right after it.
        KeyValuePair pair= RecordHandler.getInstance().getRecord("Mode");
        RecordHandler.getInstance().closeRecordStore();
         
        // A stored "f" wins over the JBMIDlet.mode setting. If neither gives a known full or demo
        // value, advertisement mode is the default.
        if(pair != null && pair.getValue().equals("f")){    
            setMode(FULL);  
        }else if (JBMIDlet.mode != null) {
            if (JBMIDlet.mode.equals("full") || JBMIDlet.mode.equals("FULL")
                    || JBMIDlet.mode.equals("f")) {
                setMode(FULL);
            } else if (JBMIDlet.mode.equals("demo") || JBMIDlet.mode.equals("DEMO")
                    || JBMIDlet.mode.equals("d")) {
                setMode(DEMO);
            } else {
                setMode(ADVERTISEMENT);
            }
        } else {
            setMode(ADVERTISEMENT);
        }
        
        // The resolution is expected as "WIDTHxHEIGHT"; e.g. "240x320" gives w=240&h=320 below.
        String[] resolution = StringEx.split(JBManager.getInstance().getJbGameConfig().getResolution(), "x");
        
        StringBuffer sb = new StringBuffer(xml_url);
        sb.append("?platform=j2me&midp=2.0&cldc=1.1&w=");
        sb.append(resolution[0]).append("&h=").append(resolution[1]);
      
        
        // Each optional parameter is appended only when it is set. Values are added without URL
        // encoding.
        if(JBMIDlet.userAgent != null)      sb.append("&ua=").append(JBMIDlet.userAgent);
        if(JBMIDlet.partner != null)        sb.append("&partner=").append(JBMIDlet.partner);
        if(JBMIDlet.xxx != null)            sb.append("&xxx=").append(JBMIDlet.xxx);
        if(JBMIDlet.lang != null)           sb.append("&lang=").append(JBMIDlet.lang);
        if(JBMIDlet.isOpera != null)        sb.append("&isopera=").append(JBMIDlet.isOpera); 
        sb.append("&uid=").append("JB")
        .append(JBManager.getInstance().getJbGameConfig().getGameId());
        
        xml_url = sb.toString();
        
        ads = new Vector();
    }

    public AdLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

	public boolean isLoadingAds() {
        return loadingAds;
    }

    public void setMode(int gameMode) {
        this.mode = gameMode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focus) {
        this.focused = focus;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String r) {
        this.region = r;
    }

	public int getTimeLeft() {
	    return timeLeft;
    }
	
	
	
	public int getDemoDuration() {
        return demoDuration;
    }

	public void setDemoDuration(int demoDuration) {
        this.demoDuration = demoDuration;
        timeLeft = demoDuration;
    }

	public void loadAds(String address) {
        
        // A new Vector replaces the old one, so ads from earlier loads are gone before the request
        // starts.
        ads.removeAllElements();
        ads = null;
        ads = new Vector();
        loadingAds = true;
        
        HTTPConnection conn = new HTTPConnection() {

            // Runs on the HTTP thread. An empty reply only clears the loading flag; the listener
            // is told only after a non-empty reply has been parsed.
            public void onTextReceived(String text) {               
                if (text != null && !text.equals("")) {
                    adResponse = text;
                    AdXmlReader.getInstance().readAdString(adResponse);
                    loadingAds = false;
                    if(loadListener != null)   loadListener.loaded();
                }else{
                	loadingAds = false;
                }    
            }

            public void onImageReceived(Image image) {
            }
        };
        
        conn.setErrorListener(new ErrorListener() {
            
            // HTTPConnection raises this only for a SecurityException. It then still calls
            // onTextReceived with whatever text it read, and that call clears loadingAds.
            public void errorRaised(Throwable throwable) {
                
                // fall back to a single text ad
                AdXmlReader.getInstance().parseTime = System.currentTimeMillis();
                
                Advertisement advertisement = new Advertisement();
                advertisement.setAdType(0);
                // Alive time is in seconds, so this ad lasts 6000 s (6,000,000 ms) after the
                // timestamp set above.
                advertisement.setAliveTime(6000);
                advertisement.setAdData("More Games");
                advertisement.setAddress("http://www.games.example");
                
                GameModeHandler.getInstance().addAdvertisement(advertisement);
            }
        });
        
        
        conn.askRemoteText(address);        
    }
    
    public Advertisement getAd() {
    	
    	// With no ads, a load is started if none is running, and null is returned. The caller gets
    	// an ad on a later call, once the reply has been parsed.
    	if(getSize() == 0){

    		 if(loadingAds == false){
                 loadAds(xml_url);
                 getAd();
             }
    		
    		return null;
    	}
    	
        int index;
        if(getSize() == 1) index = 0;
        else{
        
            // The unsigned shift clears the sign bit, so the value is non-negative before the
            // modulo. E.g. nextInt() returning -8 gives 2147483644, and with three ads 2147483644
            // % 3 = 1.
            index = (random.nextInt() >>> 1) % getSize();
			if (index < 0) {
				index = Math.abs(index);
			}
		}

		long current = System.currentTimeMillis();

		Advertisement advertisement = null;
		if(getSize() == 0){
			advertisement = null;
		}else{
		 	advertisement = (Advertisement) ads.elementAt(index);
		}
		
        // Every ad shares the one parse timestamp, so ads from the same reply age together. E.g.
        // with an alive time of 30 and 40,000 ms since parsing, 40,000 > 30,000, so the ad is
        // removed and another is picked.
        long passTime = current - AdXmlReader.getInstance().parseTime;
        if(passTime > advertisement.getAliveTime()*1000){
            removeAdvertisement(advertisement);
            if(getSize() != 0){
                advertisement = getAd();
            }else{
                loadAds(xml_url);
                advertisement = getAd();
            }
         }   
        
        return advertisement;
    }
    
    public void addAdvertisement(Advertisement advertisement){
        ads.addElement(advertisement);
    }
    
    public void removeAdvertisement(Advertisement advertisement){
        ads.removeElement(advertisement);
    }
    
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSize(){
        return ads.size();
    }

    public void startCountdown() {
        // start countdown timer
        countdownTimer = new Timer();
        // The first run is immediate and then one runs every 1000 ms, so timeLeft drops by one
        // right at the start. showBuyGame cancels this timer, which stops the ticks once zero is
        // reached.
        countdownTimer.schedule(new TimerTask() {
            
            public void run() {
            	timeLeft--;
            	if(timeLeft <= 0){
            		showBuyGame();
            	}
            }
        }, 0, 1000);
    }
    
    
    public void showBuyGame(){
    	
        // Captured before any screen switch. Both SoundConfigScreen checks below use this value.
        Displayable disp = Display.getDisplay(JBManager.getInstance().getjBMIDlet()).getCurrent();
        
        // If the game canvas is visible, an "MM:" action is queued first, and after a 100 ms pause
        // the main menu is shown unless the sound settings screen is current. "VN:demo" is queued
        // in both branches.
        if(JBManager.getInstance().getjBMIDlet().getJbGameCanvas() != null && JBManager.getInstance().getjBMIDlet().getJbGameCanvas().isShown()){
           
            JBAction action = new JBAction(this,"MM:");
            JBManager.getInstance().addAction(action);
            
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!(disp instanceof SoundConfigScreen))
                JBManager.getInstance().getjBMIDlet().switchToMainMenu();
            
            action = new JBAction(this,"VN:"+"demo");
            JBManager.getInstance().addAction(action);
            
        }else{
            
            JBAction action = new JBAction(this,"VN:"+"demo");
            JBManager.getInstance().addAction(action);
        }
       
        if(countdownTimer != null) countdownTimer.cancel();
        
        if (!(disp instanceof SoundConfigScreen)){
        
            // Polls every 500 ms until the menu canvas is not shown, then switches to it and stops
            // this timer.
            final Timer menuTimer = new Timer();
            // Runs on the timer's own thread and keeps polling until the menu canvas becomes
            // shown.
            menuTimer.schedule(new TimerTask() {

                public void run() {
                    
                    if(!JBManager.getInstance().getjBMIDlet().getJbMenuCanvas().isShown()){
                        JBManager.getInstance().getjBMIDlet().switchToMainMenu();
                        menuTimer.cancel();
                    }
                }
            }, 0, 500);
        }
      
    }
    
    public void paintTimeLeft(Graphics g,int x, int y){
    	
    	// Draws only in demo mode and only while time remains.
    	if(mode == DEMO){
            if(timeLeft <= 0) return;
            
            String text = "DEMO - Time Left: " + timeLeft;
    		g.translate(x, y);
    			
    		g.setColor(0x000000);
    		// Draws a black box with a one-pixel margin around the white text, which is placed at
    		// (1,1). Translating back afterwards restores the caller's origin.
    		g.fillRect(0, 0, font.stringWidth(text) + 2, font.getHeight() + 2);
    		g.setColor(0xffffff);
    		g.setFont(font);
    		g.drawString(text, 1, 1, 0);
    			
    		g.translate(-x, -y);
    	}
    
    }

}
