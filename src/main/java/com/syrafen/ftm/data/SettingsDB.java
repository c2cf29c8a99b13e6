package com.syrafen.ftm.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Hashtable;

/**
 * This class is a key/value storage for saving global application values to the disk
 */
public class SettingsDB {
    
    /**
     * Created when the class loads. The constructor does no database work, so Datastore only has
     * to be ready at the first lookup or write.
     */
    private static SettingsDB singleton = new SettingsDB();
    
    /**
     * In-memory copy of values already read or written. Entries are never evicted.
     */
    protected Hashtable<String, String> kvTable = new Hashtable<String, String>();
    
    protected SettingsDB(){
        
    }
    
    /**
     * Gets the current instance of this database
     * 
     * @return The current instance of this database
     */
    public static SettingsDB sharedInstance(){
        return singleton;
    }
    
    /**
     * Get a string value for a given key or null if it does not exist
     * @param key A unique string key to store on the disk for retrieving arbitrary data associated with 
     * an arbitrary string identifier
     * @return A string value that may exist for a given key
     */
    public String getValueForKey(String key){
        // A miss goes to the database. Keys that are absent or null are not cached, so every later
        // lookup of such a key queries again.
        return kvTable.containsKey(key) ? kvTable.get(key) : tryLoadKeyFromDB(key);
    }
    
    /**
     * Get an integer value for a given key or 0 if it does not exist
     * @param key A unique string key to store on the disk for retrieving arbitrary data associated with 
     * an arbitrary string identifier
     * @return The integer value stored for the given key
     */
    public int getIntValueForKey(String key){
        String intermediate = getValueForKey(key);
        // A missing key gives 0. A stored value that is not a decimal integer throws
        // NumberFormatException.
        return (intermediate == null) ? 0 : Integer.parseInt(intermediate);
    }
    
    /**
     * Get a string value for a given key or the given default if it does not exist
     * @param key A unique string key to store on the disk for retrieving arbitrary data associated with 
     * an arbitrary string identifier
     * @param defVal The value to return if the key does not exist
     * @return A string value that may exist for a given key
     */
    public String getValueForKeyWithDefault(String key, String defVal){
        String value = getValueForKey(key);
        
        // Any stored value, even an empty one, wins over defVal. Only a missing or null value
        // yields the default.
        if(value != null)
            return value;
        else
            return defVal;
        
    }
    
    /**
     * Set a value for a given string key to be retained on the disk
     * @param key A unique string key to store on the disk for retrieving arbitrary data associated with 
     * an arbitrary string identifier
     * @param value An arbitrary string value to associate with a string key
     */
    public void setValueForKey(String key, String value){
        // Memory is updated before the database write, so the new value is readable here even if
        // the write throws.
        kvTable.put(key, value);
        saveKVToDB(key, value);
    }
    
    protected String tryLoadKeyFromDB(String key){
        SQLiteDatabase db = Datastore.sharedInstance().getDatabase();
        String value = null;
        
        // The key is bound as an argument rather than spliced into the SQL. Only the first
        // matching row is read.
        Cursor cursor = db.query("kv_table", new String[] { "value" }, "key = ?", new String[] { key }, null, null, null);
        
        if(cursor.moveToFirst()){
            value = cursor.getString(0);
            
            if(value != null){
                kvTable.put(key, value);
            }
        }
        
        // Closed on every path that returns normally, whether or not a row was found.
        cursor.close();
        
        return value;
    }
    
    protected void saveKVToDB(String key, String val){
        SQLiteDatabase db = Datastore.sharedInstance().getDatabase();
        
        db.execSQL("INSERT INTO kv_table (key, value) VALUES (?, ?)", new Object[] { key, val });
    }
}
