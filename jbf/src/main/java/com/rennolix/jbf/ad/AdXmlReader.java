/*
 * Parses an ad_response XML document, from a classpath resource or from a string, into
 * Advertisement objects and hands each one to the GameModeHandler singleton as soon as its element
 * closes. Both entry points walk the children of ad_response with a kXML pull parser. A text_ad
 * child goes to parseTextAd, and every other child goes to parseImageAd, which accepts only
 * image_ad. After the loop, or after any error, parseTime is set to the current time.
 * GameModeHandler.getAd measures each ad's alive time against this single shared timestamp.
 */
package com.rennolix.jbf.ad;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @see <pre>
 * Description : XML File Reader For Game
 * </pre>
 */
public class AdXmlReader {
    
    /**
     * Created eagerly in the static block and shared by every caller, so parseTime is one value
     * for all parses.
     */
    private static final AdXmlReader instance;
    /**
     * Milliseconds from System.currentTimeMillis at the end of the latest parse. It is public
     * because GameModeHandler reads it to expire ads, and its error fallback also writes it.
     */
    public long parseTime;
    
    static{
        instance = new AdXmlReader();
    }
    
    public static AdXmlReader getInstance() {
        return instance;
    }
    
    private static void parseTextAd(KXmlParser parser) throws IOException, XmlPullParserException{
        // The parser must sit on the text_ad start tag. Each loop turn then moves to the next
        // child, and the loop ends on text_ad's own end tag.
        parser.require(XmlPullParser.START_TAG, null, "text_ad");
        Advertisement advertisement = new Advertisement();
        advertisement.setAdType(0);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.START_TAG, null, null);
            String name = parser.getName();
            // nextText reads the element's text and leaves the parser on its end tag, which the
            // require at the bottom of the loop checks. Child elements with unknown names are read
            // this way and ignored.
            String text = parser.nextText();

            if(name.equals("alive_time")){
                // The value is in seconds. A non-numeric value throws NumberFormatException, which
                // ends the whole parse in the caller's catch.
                advertisement.setAliveTime(Integer.parseInt(text));
            }else if(name.equals("text_ad_text")){
                advertisement.setAdData(text);
            }else if(name.equals("text_ad_link")){      
                if(text.indexOf("http://") == -1 && text.indexOf("https://") == -1){
                    advertisement.setAddress("http://"+text);
                }else{
                    advertisement.setAddress(text);
                }
            }
           
            parser.require(XmlPullParser.END_TAG, null, name);
        }
        // The ad is added when its element closes, so ads parsed before a later error stay in the
        // list.
        GameModeHandler.getInstance().addAdvertisement(advertisement);
    }
    
    private static void parseImageAd(KXmlParser parser) throws IOException, XmlPullParserException{
        parser.require(XmlPullParser.START_TAG, null, "image_ad");
        Advertisement advertisement = new Advertisement();
        advertisement.setAdType(1);
        
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            parser.require(XmlPullParser.START_TAG, null, null);
            String name = parser.getName();
            String text = parser.nextText();
            
            if(name.equals("alive_time")){
                advertisement.setAliveTime(Integer.parseInt(text));
            }else if(name.equals("image_ad_src")){
                // Starts an image download on another thread; this call returns before the image
                // arrives.
                advertisement.askRemoteImage(text);
            }else if(name.equals("image_ad_link")){          
                if(text.indexOf("http://") == -1 && text.indexOf("https://") == -1){
                    advertisement.setAddress("http://"+text);
                }else{
                    advertisement.setAddress(text);
                }
            }
           
            parser.require(XmlPullParser.END_TAG, null, name);
        }
        GameModeHandler.getInstance().addAdvertisement(advertisement);
    }
              
    public void readAdXml(String path) {      
        InputStream xmlStream = null;
        try {
            KXmlParser xmlParser = new KXmlParser();
            // getResourceAsStream returns null for a missing resource. The reader then fails, and
            // the catch below handles it.
            xmlStream = getClass().getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(xmlStream);
            
            xmlParser.setInput(reader);
            xmlParser.nextTag();
            xmlParser.require(XmlPullParser.START_TAG, null, "ad_response");
            // nextTag skips whitespace and stops on each child's start tag or on ad_response's end
            // tag, which ends the loop.
            while (xmlParser.nextTag() != XmlPullParser.END_TAG) {
                String name = xmlParser.getName();
                if (name.equals("text_ad")) {
                    parseTextAd(xmlParser);
                } else {
                    parseImageAd(xmlParser);
                }
            }
            // Set before the closing checks, so ads are timed from here even if trailing content
            // fails those checks.
            parseTime = System.currentTimeMillis();
            xmlParser.require(XmlPullParser.END_TAG, null, "ad_response");
            xmlParser.next();
            xmlParser.require(XmlPullParser.END_DOCUMENT, null, null);           
            
        } catch (Exception e) {
            // Errors are only printed. Ads parsed before the error stay in the list, timed from now.
            parseTime = System.currentTimeMillis();
            e.printStackTrace();
        } finally {
            try {
                if (xmlStream != null) xmlStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void readAdString(String adString) {      
        try {
            KXmlParser xmlParser = new KXmlParser();
            // getBytes uses the platform default charset. A byte array stream holds no resource,
            // so no close is done.
            InputStream xmlStream = new ByteArrayInputStream(adString.getBytes());
            InputStreamReader reader = new InputStreamReader(xmlStream);
            
            xmlParser.setInput(reader);
            xmlParser.nextTag();
            xmlParser.require(XmlPullParser.START_TAG, null, "ad_response");
            while (xmlParser.nextTag() != XmlPullParser.END_TAG) { 
                String name = xmlParser.getName();
                if (name.equals("text_ad")) {
                    parseTextAd(xmlParser);
                }else {
                    parseImageAd(xmlParser);
                }               
            }
            parseTime = System.currentTimeMillis();
            xmlParser.require(XmlPullParser.END_TAG, null, "ad_response");
            xmlParser.next();
            xmlParser.require(XmlPullParser.END_DOCUMENT, null, null);           
            
        } catch (Exception e) {
            parseTime = System.currentTimeMillis();
            e.printStackTrace();
        }
    }    
       
}
