package com.syrafen.ftm.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;

import com.syrafen.ftm.rest.AmazonMusicMessage;
import com.syrafen.ftm.rest.Completion;
import com.syrafen.ftm.rest.ServerManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Songs are kept in amazon_mp3 and mirrored in infos in id order. Album art is cached as image
 * bytes in album_images, looked up by URL. A single MediaPlayer plays previews.
 */
public class DefaultAmazonMusicManager implements
	AmazonMusicManager,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnErrorListener,
	MediaPlayer.OnPreparedListener{
	
	/** This is the TAG used for the logging mechanism. */
	private static final String TAG = "DefaultAmazonMusicManager";
	
	/** This is the self member used to make this a singular class. */
	static DefaultAmazonMusicManager self = null;
	
	/** This array will keep the fetched up to date MP3Info structs. */
	protected ArrayList<MP3Info> infos;
	
	/** This holds the list of image URLs that still need to be fetched. */
	protected ArrayList<String> fetchQueue;
	
	/** This is the media player for the song sample taster functionality. */
	protected MediaPlayer mp;
	
	/** This is the completor method for the listener when we receive a list
	 * of all available MP3 downloads.
	 */
	protected Completion completor = new Completion() {

		@Override
		public void messageFailed(com.syrafen.ftm.rest.Message m) {
			/* No-op */
			
		}

		@Override
		public void messageAborted(com.syrafen.ftm.rest.Message m) {
			/* No-op */
			
		}

		@Override
		public void messageDidCompleteWithErrors(com.syrafen.ftm.rest.Message m) {
			/* Log the first error of the message. */
			Log.d(TAG, "MP3 update message failed: " + m.errorAtIndex(0)); 
		}

		@Override
		public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
			/* We can safely cast this to an Amazon music message. */
			AmazonMusicMessage amm = (AmazonMusicMessage) m;
			
			/* Store the results locally. */
			if(amm.getSongs().size() > 0) {
				// An empty result stores nothing and fires no notification, so the earlier list
				// stays in place.
				for(MP3Info info : amm.getSongs()) {
					Log.d(TAG, "Inserting (" + info.getAmazonId() + ") "
							+ info.getName());
					insertMP3Info(info);
				}
				
				/* Update our local cached copy. */
				updateInfoArray();
				
				/* Fire the listener. */
				notifySongsUpdated();
			}
		}
	};
	
	/** This array contains all the listeners for the Amazon Music Manager
	 * updates. */
	protected ArrayList<AmazonMusicManagerListener> listeners;
	
	/** This upates the sorted infos array. */
	protected DefaultAmazonMusicManager() {
		/* Call out ivars. */
		SQLiteDatabase db = Datastore.sharedInstance().getDatabase();
		// Holds album art URLs whose fetch has been issued, so repeated art requests for one image
		// start only one fetch.
		fetchQueue = new ArrayList<String>();
		listeners = new ArrayList<AmazonMusicManagerListener>();
		
		/* Create the MP3Info listing. */
		db.execSQL("CREATE TABLE IF NOT EXISTS amazon_mp3 (" +
				"id INTEGER PRIMARY KEY, price REAL, name TEXT, amazon_id TEXT, "
				+ "purchase_url TEXT, preview_url TEXT, album_art_url TEXT)");
		
		/* Create the album images. */
		db.execSQL("CREATE TABLE IF NOT EXISTS album_images (url TEXT, " +
				"image_bytes BLOB)");
		
		/* Set up the MP3Info array. */
		this.updateInfoArray();
	}
	
	/** This retrieves the singleton object.
	 * @return the singleton object. */
	public static DefaultAmazonMusicManager sharedInstance() {
		if(self == null) {
			self = new DefaultAmazonMusicManager();
		}
		return self;
	}
	
	/** This inserts the MP3 information into the local database.
	 * @param info The info to insert into the local database. */
	protected void insertMP3Info(MP3Info info) {
		SQLiteDatabase db = Datastore.sharedInstance().getDatabase();

		ContentValues cv = new ContentValues();
		cv.put("id", info.getId());
		cv.put("price", info.getPrice());
		cv.put("name", info.getName());
		cv.put("amazon_id", info.getAmazonId());
		cv.put("purchase_url", info.getPuchaseURL());
		cv.put("preview_url", info.getPreviewURL());
		cv.put("album_art_url", info.getAlbumArtURL());
		
		// replace overwrites a row with the same id, so downloading the list again updates songs
		// rather than duplicating them.
		db.replace("amazon_mp3", null, cv);
	}
	
	/** This updates our internal array of MP3Info objects. */
	protected void updateInfoArray() {
		/* Allocate the array. */
		this.infos = new ArrayList<MP3Info>();
		
		/* Grab the database reference. */
		Datastore db = Datastore.sharedInstance();
		
		/* Grab all the necessary columns. */
		Cursor c = db.getDatabase().query("amazon_mp3", new String[] { "id",
				"price", "name", "amazon_id", "purchase_url", "preview_url",
				"album_art_url" }, null, null, null, null, "id");
		
		/* Move to the first item. */
		if(c.moveToFirst()) {
			// Rows come back ordered by id, which is the order getInfoAtIndex uses.
			do {
				/* Grab all the column values... */
				MP3Info info = new MP3Info(c.getInt(0), c.getFloat(1),
						c.getString(2), c.getString(3), c.getString(4),
						c.getString(5), c.getString(6));
				
				/* Append the instances. */
				infos.add(info);
			} while(c.moveToNext());
		}
		
		/* Close the cursor. */
		c.close();
	}
	
	/** This notifies listeners that a song update batch has been processed. */
	protected void notifySongsUpdated() {
		/* Notify listeners of the update. */
		for(AmazonMusicManagerListener listener : listeners) {
			listener.songsUpdated();
		}
	}
	
	/** This fetches the album image for the given MP3 and stores it locally.
	 * @param info The MP3Info whose album art is fetched. */
	protected void fetchAlbumArt(final MP3Info info) {
		/* This fetch op fires off a notification upon acquiring the data. */
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				/* This is the URL of our data. */
				URL myFileUrl = null;
			    try {
			    	/* Dereference the URL. */
			        myFileUrl = new URL(info.getAlbumArtURL());
			    } catch (MalformedURLException e) {
			        e.printStackTrace();
			        fetchQueue.remove(info.getAlbumArtURL());
			        return;
			    }
			    HttpURLConnection conn = null;
			    try {
			        /* Grab this resource as the right type. */
			    	conn= (HttpURLConnection) myFileUrl.openConnection();
			        
			        /* Open the connection. */
			        conn.setDoInput(true);
			        conn.connect();
			        

		        
			        /* Load in the input stream. */
			        InputStream is = conn.getInputStream();
			        
	        
			        ContentValues cv = new ContentValues();
			        cv.put("url", info.getAlbumArtURL());
			        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			        // The body is read in 4096-byte chunks until end of stream, so the whole image
			        // is held in memory before it is stored.
			        byte[] chunk = new byte[4096];
			        int read;
			        while((read = is.read(chunk)) != -1) {
			        	buffer.write(chunk, 0, read);
			        }
			        is.close();
			        byte[] imgData = buffer.toByteArray();
			        cv.put("image_bytes", imgData);
			        // The image is stored before listeners are notified, so a listener that asks
			        // for the art again finds it.
			        Datastore.sharedInstance().getDatabase().replace("album_images", null, cv);
			        
			        /* Post a notification. */
			        notifySongsUpdated();
			    } catch (IOException e) {
			        e.printStackTrace();
			    } finally {
			        // A fetch leaves the queue whether it worked or failed, so a failed one is tried again.
			        fetchQueue.remove(info.getAlbumArtURL());
			        if (conn != null) conn.disconnect();
			    }
			}
		}, "Album Art Fetch Thread: " + info.getAmazonId());
		
		/* Run the fetch on its own thread, off the caller's (UI) thread. */
		t.start();
	}
	
	@Override
	public void updateMusicList() {
		/* Issue a request to the server to download all of this data. */
		ServerManager.sharedInstance().getAmazonMusic(completor);
	}

	@Override
	public int getMP3Count() {
		/* Grab the count of MP3s we have. */
		return this.infos.size();
	}

	@Override
	public Bitmap getAlbumArtForMP3(MP3Info info) {
		SQLiteDatabase db = Datastore.sharedInstance().getDatabase();
		
		Cursor c = db.query("album_images", new String[] {"image_bytes"},
				"url = ?", new String[] {info.getAlbumArtURL()}, null, null, null);
		
		/* Move to the first element of the cursor. */
		Bitmap bitmap;
		// BitmapFactory returns null for bytes it cannot decode, so a cached but unreadable image
		// also yields null.
		if(c.moveToFirst()) {
			/* Convert this data back into a bitmap. */
			bitmap = BitmapFactory.decodeByteArray(c.getBlob(0), 0, c.getBlob(0).length);
		} else {
			/* Issue a request to fetch the image, if it's not
			 * already been issued. */
			if(!fetchQueue.contains(info.getAlbumArtURL())) {
				// The URL is queued before the fetch starts, so calls made while it runs see it
				// and skip issuing another.
				fetchQueue.add(info.getAlbumArtURL());
				fetchAlbumArt(info);
			}
			// Null tells the caller to wait for songsUpdated, which fires once the image has been
			// stored.
			bitmap = null;
		}
		c.close();
		return bitmap;
	}
	
	@Override
	public MP3Info getInfoAtIndex(int index) {
		// Throws IndexOutOfBoundsException outside 0 to getMP3Count() - 1. The list is rebuilt on
		// each update, so indices hold only between notifications.
		return this.infos.get(index);
	}

	@Override
	public void playMP3Sample(MP3Info info) {
		if(mp != null) {
			// Stops any preview already playing and releases its player before a new one replaces it.
			onCompletion(mp);
			mp.release();
		}
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
		mp.setOnPreparedListener(this);

		try {
			mp.setDataSource(info.getPreviewURL());
			// prepareAsync returns at once, and playback starts in onPrepared. An exception from
			// setDataSource is only logged, and no sample plays.
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListener(AmazonMusicManagerListener listener) {
		/* Add the listener, if it hasn't already been added. */
		if(!this.listeners.contains(listener)) {
			// Duplicate registrations are ignored, so each listener is called once per update.
			this.listeners.add(listener);
		}
	}

	@Override
	public void removeListener(AmazonMusicManagerListener listener) {
		this.listeners.remove(listener);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// playMP3Sample also calls this directly. stop throws IllegalStateException in states
		// where the player cannot be stopped, and that exception is swallowed here.
		try {
			mp.stop();
		} catch (Throwable t) {
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer also call onCompletion, which stops the player.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
}
