package com.syrafen.ftm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrafen.ftm.SyrafenBase;

/**
 * Singleton wrapper around the app's private SQLite database, with a kv_pairs table of string keys
 * to string values. The instance is built when the class loads, so SyrafenBase.getAppContext must
 * already return a context then. The int accessors store decimal text, e.g. 42 becomes "42".
 * Reading back a value that is not a number throws NumberFormatException.
 */
public class Datastore {
	/** This is the default database path. */
    private static final String DEFAULT_DB_PATH = "ftm.backing";
    
    /** This is the singleton object being used. */
    private static Datastore singleton = new Datastore();
    
    /** This is a protected constructor which should only be instantiated by the
     * sharedInstance to ensure the validity of the singleton. */
    protected Datastore() {
		/* Grab the application context for the database. */
		db = SyrafenBase.getAppContext().openOrCreateDatabase(
				DEFAULT_DB_PATH, Context.MODE_PRIVATE, null);
		
		/* Initialize the database. */
		initDB();
    }
    
	/** This is a singleton accessor.
	 * @return The singleton object accessor for this class. */
    public static Datastore sharedInstance() {
    	/* Validate the database. */
    	if(singleton.db == null) {
    		/* Database was closed or otherwise released. Reopen it. */
    		singleton.db = SyrafenBase.getAppContext().openOrCreateDatabase(
    				DEFAULT_DB_PATH, Context.MODE_PRIVATE, null);
    	
    		/* Reinitialize the database. */
    		singleton.initDB();
    	}
    	
    	/* Return the singleton. */
    	return singleton;
    }
    
	/** This is an accessor to the protected database object.
	 * @return The object used for backing store, and database interaction. */
    public SQLiteDatabase getDatabase() {
    	// This is null after closeDatabase until the next sharedInstance call reopens it, so a
    	// reference taken earlier may point at a closed database.
    	return this.db;
    }
    
    /** This closes the database. There should really only be a need for this
     * upon termination of the application. */
    public void closeDatabase() {
    	this.db.close();
    	// Clearing the field is what lets sharedInstance notice the closed state and reopen and
    	// reinitialize the database.
    	this.db = null;
    }
	
	/** This is a convenience wrapper around a key/value data storage
	 * system to simplify access.
	 * @param theKey The key to grab the corresponding value for.
	 * @param theDefault The default value to return if the value doesn't exist.
	 * @return The value for the key specified, or the theDefault value if the
	 * key isn't stored in the DB. */
	public String getValueForKey(String theKey, String theDefault) {
		/* Prime the return value with the default. */
		String retval = theDefault;
		
		/* Query the database for the key. */
		Cursor c = this.db.query("kv_pairs", new String[] {"value"},
				"key = ?", new String[] {theKey}, null, null, null);
		
		/* Move directly to the first (key is unique so it should be the only
		 * element returned...) */
		if(c.moveToFirst()) {
			/* Grab the value. */
			retval = c.getString(0);
		}
		
		/* Close the cursor. */
		c.close();
		
		/* Return the value. */
		return retval;
	}
	
	/** This is the convenience companion method for storing values in the KV
	 * database store.
	 * @param theKey The key for the value.
	 * @param theValue The value to store. */
	public void setValueForKey(String theKey, String theValue) {
		/* Set up the key/value maps. */
		ContentValues cvmap = new ContentValues();
		
		/* Move the data. */
		cvmap.put("key", theKey);
		// Because key is UNIQUE, a plain insert for an existing key would be rejected, so the old
		// row is deleted first. The new row gets a fresh id.
		cvmap.put("value", theValue);
		
		/* Delete the key from the database (if it exists). */
		this.db.delete("kv_pairs", "key = ?", new String[] {theKey});
		
		/* Insert the key/value pair. */
		this.db.insert("kv_pairs", null, cvmap);
	}
	
	/** This is a convenience method that converts an integer to a string and
	 * properly casts it to a string.
	 * @param theKey The key to store.
	 * @param theValue The integral value to store. */
	public void setValueForKey(String theKey, int theValue) {
		/* Convert and set the value. */
		this.setValueForKey(theKey, Integer.toString(theValue));
	}
	
	/** This is a convenience method that translates the integral value of the
	 * key/value storage system for a given key.
	 * @param theKey The key to access.
	 * @param theDefault The value to apply if the key isn't bound.
	 * @return The integral primitive jave value mapped by the key, or default
	 * if no value is specified. */
	public int getValueForKey(String theKey, int theDefault) {
		/* Grab the value as a string. */
		String value = this.getValueForKey(theKey, Integer.toString(theDefault));
		
		/* Convert and return the result. */
		return Integer.parseInt(value);
	}
	
	/** This is the database backing store for all application data. */
	protected SQLiteDatabase db;

	/** This initializes the database for backing store, creating the
	 * key/value tables and the index. */
	protected void initDB() {
		/* Ensure the key-value pairs are stored in the database. */
		this.db.execSQL("CREATE TABLE IF NOT EXISTS kv_pairs (id INTEGER " +
				"PRIMARY KEY, key TEXT UNIQUE, value TEXT)");
		
		/* If possible, create an index on the key values for fast lookup. */
		this.db.execSQL("CREATE INDEX IF NOT EXISTS kv_pairs_index ON " +
				"kv_pairs (key)");

		/* The settings table that SettingsDB reads and writes; a key inserted again replaces its
		 * row. */
		this.db.execSQL("CREATE TABLE IF NOT EXISTS kv_table (key TEXT UNIQUE " +
				"ON CONFLICT REPLACE, value TEXT)");
	}
}
