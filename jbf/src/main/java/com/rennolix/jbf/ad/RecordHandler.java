/*
 * Wraps one MIDP RecordStore as a small key-value store: each record's bytes are read as a string
 * and split on "|" into a key and a value. The singleton holds the store opened by
 * openRecordStore, and every other method uses that store. Callers therefore open it first and
 * close it when done, as GameModeHandler does around its "Mode" lookup. Lookups and updates scan
 * all records, so each call costs a pass over the store. saveRecord first reads all pairs, then
 * either rewrites matching records in place or appends a new one.
 */
package com.rennolix.jbf.ad;

import com.rennolix.jbf.util.StringEx;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * @see <pre>
 * Description : RMS kontrolünü yapan sınıf
 * </pre>
 */

public class RecordHandler {
    
    private static final RecordHandler instance;
    
    /**
     * Set by openRecordStore and replaced on each open; all other methods act on whichever store
     * was opened last.
     */
    private RecordStore recordStore;
    
    static{
        instance = new RecordHandler();
    }
    
    public static RecordHandler getInstance() {
        return instance;
    }

    private RecordHandler() {      
    }
    
    public void openRecordStore(String recordName){
        try {
            // The true flag creates the store if it does not exist. Pair each open with a
            // closeRecordStore, since the store stays open until it has been closed as many times
            // as it was opened.
            recordStore = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } 
    }
    
    public void closeRecordStore(){
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } 
    }

    public void clearRecord(String key) {
        try {
            // With keepUpdated false, the enumeration is not rebuilt as records are deleted inside
            // the loop. Every record whose key matches is deleted, not only the first.
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            
            while(recordEnumeration.hasNextElement()){
                int id= recordEnumeration.nextRecordId();
                byte[] rmsData = recordStore.getRecord(id);  
                
                String item = new String(rmsData);
                
                String[] itemData = StringEx.split(item, "|");

                if(key.equals(itemData[0])){
                    recordStore.deleteRecord(id);
                }
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        
    }
    /**
     * 
     *  Delete all records
     */
    public void clearRecords() {
        try {
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            
            while(recordEnumeration.hasNextElement()){
                int id= recordEnumeration.nextRecordId();
                recordStore.deleteRecord(id);
            }
      
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }        
    }

    /**
     * Save record, or overwrite the stored one with the same key.
     * @param rec the key-value pair to store
     */
    public void saveRecord(KeyValuePair rec) {
        
        boolean addRecord = true;
        // Read once to decide between overwrite and append; the loop stops at the first matching
        // key.
        KeyValuePair[] recs = getAllRecords();
       
        for (int i = 0; i < recs.length; i++) {
            if(recs[i].getKey().equals(rec.getKey())){
                /*Record exists*/
                addRecord = false;
                
                try {
                    // Rewrites every record with this key, so duplicate records all take the new
                    // value.
                    RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);        
                    while(recordEnumeration.hasNextElement()){
                        int id= recordEnumeration.nextRecordId();
                        byte[] rmsData = recordStore.getRecord(id);  
                        
                        String item = new String(rmsData);                  
                        String[] itemData = StringEx.split(item, "|"); 
                        if(rec.getKey().equals(itemData[0])){
                           byte[] rmsData2 = rec.toString().getBytes();    
                           recordStore.setRecord(id, rmsData2, 0, rmsData2.length); 
                        }
                    }
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }
                
                break;
            }
        }
        if(addRecord){
            byte[] rmsData = rec.toString().getBytes();
            try {
                recordStore.addRecord(rmsData, 0, rmsData.length);               
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void saveRecords(KeyValuePair[] recs) {
        // Records are saved from last to first, so with duplicate keys in the array the earlier
        // entry is written last and wins: [("a","1"),("a","2")] leaves "1" stored.
        for (int i = recs.length-1; i >=0; i--) {
            saveRecord(recs[i]);
        }
    }

    public KeyValuePair getRecord(String key) {       
        // Returns the first match in enumeration order, which the store does not guarantee, and
        // null when the key is absent.
        KeyValuePair[] recs = getAllRecords();
        for (int i = 0; i < recs.length; i++) {
            if(recs[i] != null){
                if(recs[i].getKey().equals(key))
                    return recs[i];
            }
        }
        
        return null;
    }
    
    public KeyValuePair[] getAllRecords() {
        KeyValuePair[] recs = null;
        try {
            // The array is sized to the record count. Each record must contain "|" so that
            // itemData[1] exists.
            recs = new KeyValuePair[recordStore.getNumRecords()];
           
            int i = 0;
            RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, false);
            while(recordEnumeration.hasNextElement()){
                int id= recordEnumeration.nextRecordId();
                byte[] rmsData = recordStore.getRecord(id);  
                
                String item = new String(rmsData);
                
                String[] itemData = StringEx.split(item, "|"); 
                recs[i] = new KeyValuePair(itemData[0], itemData[1]);
                i++;
            }
            
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        
        return recs;
    }

    public int getNumOfRecords() {
        int numOfRecs = 0;
        try {
            // Returns 0 when the store throws.
            numOfRecs = recordStore.getNumRecords();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return numOfRecs;
    }

}
