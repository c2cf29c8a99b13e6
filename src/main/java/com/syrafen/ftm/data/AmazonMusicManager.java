package com.syrafen.ftm.data;

import android.graphics.Bitmap;

/**
 * Callers should bound indices with getMP3Count and read the list again after songsUpdated fires,
 * since the shown implementation rebuilds it on every song update.
 */
public interface AmazonMusicManager {
	/** This fetches the latest list of MP3 data for sale in the Amazon Store. */
	public void updateMusicList();
	
	/** This returns the number of MP3 objects available. */
	public int getMP3Count();
	
	/** This will fetch album art for the passed MP3Info.
	 * @param info The MP3Info to fetch the album art for.
	 * @return null if there is no cached album art, or it is not locally
	 * present, otherwise it will return the album art image data.
	 */
	public Bitmap getAlbumArtForMP3(MP3Info info);
	
	/** This plays the sample for the passed in MP3Info.
	 * @param info The MP3Info to grab and play the sample for. */
	public void playMP3Sample(MP3Info info);
	
	/** This retrieves the MP3Info structure for a given index. This index
	 * corresponds to an index for sorting based on ID.
	 * @param index The index of the MP3 to fetch.
	 * @return The MP3 information at the given index.
	 */
	public MP3Info getInfoAtIndex(int index);
	
	/** This registers for listener updates for the Amazon Music Manager.
	 * @param listener An instance to register to receive notifications with. */
	public void addListener(AmazonMusicManagerListener listener);

	/** This removes a listener from registered notifications.
	 * @param listener The listener to remove. */
	public void removeListener(AmazonMusicManagerListener listener);
	
	/** This interface defines the format for receiving notifications over events
	 * for the Amazon Music Manager. */
	public interface AmazonMusicManagerListener {
		/**
		 * The shown implementation also fires this after an album image has been stored, so song
		 * counts and album art may both have changed.
		 */
		public void songsUpdated();
	}
}
