package com.syrafen.ftm.data;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

/**
 * This class represents an interface for monitoring and reporting "media" based
 * content
 */
public interface MediaManager {
	/**
	 * Upper-case label for images. String.equals is case-sensitive, so "jpeg" will not match it.
	 */
	static final String MEDIA_TYPE_IMAGE = "JPEG";
	
    /**
     * Request the URL for a given media id and report it
     * to the given URLRequestCallback
     * @param id The id of the media object to get the URL for
     * @param c The callback object to store the results in
     */
    void requestMediaURL(int id, URLRequestCallback c);
	
	/**
	 * Returns the raw byte buffer of an image if it was just taken
	 * 
	 * @return The raw byte buffer of an image if it was just taken
	 */
	ByteBuffer getTransientImageBytes();

	/**
	 * Sets the raw byte buffer which is considered the most recent image taken
	 * 
	 * @param bytes The raw byte buffer that is considered the most recent image taken
	 */
	void setTransientImageBytes(ByteBuffer bytes);

	/**
	 * Posts the given media bytes
	 * 
	 * @param message The optional message to associate with the post
	 * @param mediaType The type of media to post as (video, image, audio)
	 * @param bytes The byte buffer of the optional media to post
	 */
	void postMedia(String message, String mediaType, ByteBuffer bytes);

	/**
	 * Return the associated title for a given media id wrt the associated file-title of any media content associated with that media object
	 * 
	 * @param mediaId The id of the media item to fetch a title for
	 * @return The title of an image, or null if none exists
	 */
	String getMediaTitleById(int mediaId);

	/**
	 * Returns the content type for a given media id
	 * 
	 * @param mediaId The id of the media item to get the type for
	 * @return The string content type of the given media id
	 */
	String getMediaTypeForId(int mediaId);

	/**
	 * Returns the full-resolution media item URI if one exists
	 * 
	 * @param mediaId The media id to get the URI for
	 * @return The correct URI for the given media ID
	 */
	Uri getMediaURIForId(int mediaId);

	/**
	 * Returns the {@link ParcelFileDescriptor} for a given media id in either preview or full resolution form
	 * @param mediaId The media id wrt the associated message / content to get a PFD for
	 * @param preview Whether or not to get a preview (or thumbnail) of a media object
	 * @return The correct PFD object for the given media ID if it exists on the disk, null otherwise
	 */
	ParcelFileDescriptor getMediaPFDForId(int mediaId, boolean preview);

	/**
	 * Saves the given media object
	 * NOTE: THIS FUNCTION IS FOR INTERNAL USE ONLY
	 * 
	 * @param newMedia The media object to save
	 */
	void saveMedia(Media newMedia);

	/**
	 * Gets the actual associated image bitmap for a given mediaId if an associated object exists with said mediaId
	 * 
	 * @param mediaId The id of the image to fetch, wrt the given associated message / content
	 * @param mediaPreview Whether or not to fetch the preview version of said image
	 * @return The full resolution bitmap of the associated mediaId wrt the associated message / content
	 */
	Bitmap getMediaImageById(int mediaId, boolean mediaPreview);

	/**
	 * Asynchronously request a media object wrt the associated message / content
	 * 
	 * @param id The id of the media object to fetch wrt the associated message / content
	 * @param mediaPreview Whether or not to fetch a preview media object, or the full resolution media object
	 * @param c The completion callback to handle all results
	 */
	void requestMediaById(int id, boolean mediaPreview, AsyncMediaStreamCompletion c);

	/**
	 * Set the global wake-up interval between calls for new data to this data interface
	 * 
	 * @param msec Time between wakeups in milliseconds
	 */
	void setUpdateInterval(long msec);

	/**
	 * Begin accepting and pushing media updates to listeners
	 */
	void beginUpdates();

	/**
	 * Stop accepting and pushing media updates to listeners
	 */
	void endUpdates();

	/**
	 * Add a listener to the list of listeners to be notified on some event
	 * 
	 * @param listener The lister to add to the array of events to be posted to
	 * @see MediaManagerListener
	 */
	void addListener(MediaManagerListener listener);

	/**
	 * Remove a listener from the list of listeners to be notified on changes
	 * 
	 * @param listener The listener to remove from the array of objects to be notified on events
	 * @see MediaManagerListener
	 */
	void removeListener(MediaManagerListener listener);

	/**
	 * Returns a {@link Bitmap} headshot image for the currently logged in user either from the database or from a file if it has been been fetched yet
	 * 
	 * @return A {@link Bitmap} of the current headshot for a user if it is available, or null otherwise
	 */
	Bitmap getHeadshot();

	/**
	 * Return the landscape formatted {@link Bitmap} about page image either from an http request or from a file if it exists on the cache
	 * object
	 * 
	 * @return A {@link Bitmap} of the current landscape formatting about page image, or null if it does not exist yet
	 */
	Bitmap getLandscapeAboutPage();

	/**
	 * Return the portrait formatted {@link Bitmap} about page image either from an http request or from a file if it exists on the cache object
	 * 
	 * @return A {@link Bitmap} of the current portrait formatting about page image, or null if it does not exist yet
	 */
	Bitmap getPortraitAboutPage();

	/**
	 * Returns the landscape currently release splash screen from the current branch's API or from a file if it exists on the cache object
	 * 
	 * @return A {@link Bitmap} of the current landscape splash screen image, or null if it does not exist yet
	 */
	Bitmap getLandscapeSpalshScreen();

	/**
	 * Returns the portrait currently active splash screen from the current branch's API or from a file if it exists on the cache object
	 * 
	 * @return A {@link Bitmap} of the current portrait splash screen image, or null if it does not exist yet
	 */
	Bitmap getPortraitSpalshScreen();

	/**
	 * Set the current estimated optimal screen dimensions to ensure that the cache object contains correctly (re)sized splash screens
	 * 
	 * @param w The width of the screen
	 * @param h The height of the screen
	 */
	void setScreenSize(int w, int h);

	/**
	 * Gets the current loading image asset for a given orientation
	 * 
	 * @param isLS Whether or not to fetch landscape formatting of said image
	 * @return A bitmap of said loading image
	 */
	Bitmap getLoadingImage(boolean isLS);

	/**
	 * Returns the actual bytes of the saved camera image / picture
	 * 
	 * @return The actual bytes of the saved image
	 */
	ByteBuffer getCameraImageBytes();

	/**
	 * Saves the current camera image bytes to an arbitrary global area of memory or disk for priming the next media post
	 * 
	 * @param bytes The bytes of the image to save as the newly created camera image
	 */
	void saveCameraShot(ByteBuffer bytes);

	/**
	 * Returns a constructed bitmap of the currently known image bytes for the camera
	 * 
	 * @param w The desired with of the formatted camera shot (usually width of view)
	 * @param h The desired height of the formatted camera shot (usually height of actual camera preview view)
	 * @return A constructed bitmap of the camera shot based on the desired view-cropping dimensions
	 */
	Bitmap getCameraShotImage(int w, int h);

	/**
	 * Forces a canned refresh of all the data stored within the MediaManager interface
	 */
	void forceFetchFromServer();

	/**
	 * Returns the number of listed media content items internally available to this media interface from which ids can be obtained at the current
	 * branch level
	 * 
	 * @return The number of listed media content items internally available to this media interface from which ids can be obtained at the current
	 *         branch level
	 */
	int getMediaContentItemCount();

	/**
	 * Returns the internal mediaId stored for a given index wrt the branch the MediaManager is on
	 * 
	 * @param index The array index to gather a media id from
	 * @return The id of the retrieved media id wrt the current branch
	 */
	int getMediaContentIdAtIndex(int index);

	/**
	 * requestMediaURL hands its result back through this callback instead of a return value.
	 * Callers must not assume either method has run by the time requestMediaURL returns. Members
	 * of an interface are implicitly public and static.
	 */
	interface URLRequestCallback {

		/**
		 * This method is called once a URL request has been fulfilled
		 * 
		 * @param url The URL that was requested
		 */
		void requestCompleted(String url);

		/**
		 * This method is called when a URL request has failed for any reason
		 * 
		 * @param errorCode The internal error code for why the request failed
		 * @param desc     A textual description of why the request failed
		 */
		void requestFailed(int errorCode, String desc);
	}
}
