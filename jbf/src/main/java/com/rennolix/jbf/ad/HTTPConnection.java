/*
 * Runs a single HTTP GET on a new thread per call and hands the result to abstract callbacks:
 * onTextReceived for askRemoteText and onImageReceived for askRemoteImage. Subclasses implement
 * these callbacks, and they run on that worker thread. A SecurityException, such as a refused
 * network permission, goes to the optional ErrorListener, while IO errors are only printed. Both
 * methods close the stream and the connection in finally and then call their callback there, so
 * the callback runs after an error as well as after success.
 */
package com.rennolix.jbf.ad;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * @see <pre>
 * Description : HttpConnection class for Get Request
 * </pre>
 */
public abstract class HTTPConnection {
    
    /**
     * Optional; when it is null, a SecurityException is dropped without a report.
     */
    private ErrorListener errorListener;
    
    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public abstract void onTextReceived(String text);
    
    public abstract void onImageReceived(Image image);
    
    public void askRemoteText(final String uri) {
       
        Thread thread = new Thread(new Runnable() {
            
            // Anything read before an IOException is still passed on, so the callback may get
            // partial or empty text.
            public void run() {
               
                HttpConnection httpConnection = null;
                InputStream inputStream = null;
                StringBuffer stringBuffer = new StringBuffer();
                
                try {
                    
                    httpConnection = (HttpConnection) Connector.open(uri);
                    inputStream = httpConnection.openInputStream();
                    int ch;
                    
                    while ((ch = inputStream.read()) != -1) {
                        // Each byte becomes one char with a value from 0 to 255; no charset
                        // decoding is applied.
                        stringBuffer.append((char) ch);
                    }
                  
                } catch (IOException e) {
                    e.printStackTrace();
                   
                }catch(SecurityException se){
                    // The exception is not printed here. The listener gets it, and the finally
                    // block still delivers the text read so far.
                    if(errorListener != null){
                        errorListener.errorRaised(se);
                    }
                } finally {
                    
                    try {
                        
                        if (inputStream != null) {                           
                                inputStream.close();                               
                        }
                    
                        if (httpConnection != null) {        
                              httpConnection.close();                               
                        }             
                       
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    // Called on every path through the try, with "" when nothing was read.
                    onTextReceived(stringBuffer.toString());
                }
               
            }
        });        
        thread.start();
        
    }
    
    /**
     * Reads the whole body into memory in 1024-byte chunks, then decodes it as an image in the
     * finally block. After an IO or security error onImageReceived gets null.
     */
    public void askRemoteImage(final String uri) {
       
        Thread thread = new Thread(new Runnable() {
            
            public void run() {
               
                HttpConnection httpConnection = null;
                
                DataInputStream inputStream = null;
                byte[] imageData = null;
                
                try {
                    
                    httpConnection = (HttpConnection) Connector.open(uri);
                    inputStream = new DataInputStream(httpConnection.openInputStream());
                    // The body size is not known in advance, so bytes collect in a growing buffer.
                    // Only the count actually read is written, e.g. a 2500-byte body arrives as
                    // 1024, 1024 and 452 bytes.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int read;
                    while ((read = inputStream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    imageData = buffer.toByteArray();
                } catch (SecurityException se){
                    if(errorListener != null){
                        errorListener.errorRaised(se);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }                
                finally {
                   
                    try {
                        
                        if (httpConnection != null) {
                            
                            httpConnection.close();
                        }
                    
                        if (inputStream != null) {
                            
                            inputStream.close();
                        }                                    
                       
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    // A null imageData, left after an error, yields null without calling
                    // createImage.
                    onImageReceived(imageData == null ? null : Image.createImage(imageData, 0, imageData.length));
                }               
            }
        });
        
        thread.start();        
    }
   
}
