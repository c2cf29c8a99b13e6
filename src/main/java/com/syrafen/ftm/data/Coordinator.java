package com.syrafen.ftm.data;

/**
 * Static facade over the shared managers, so callers depend on the interfaces rather than the
 * Default classes. Each accessor only forwards the call, so any creation happens on first access
 * through here.
 */
public class Coordinator {
	/** This is a convenience method to retrieve general message management data,
	 * e.g. flush messages, and perform status requests for user data.
	 * @return The shared Messages Manager. */
	public static MessageManager getMessageManager() {
		return DefaultMessageManager.sharedInstance();
	}

	/** This is a convenience method to retrieve a shared message cache for grab
	 * messages that have been locally stored.
	 * @return The accessor for grabbing message data from a local cache */
	public static MessageCache getMessageCache() {
		return DefaultMessageCache.sharedInstance();
	}

	/** This is a convenience method for obtaining a message streamer to grab
	 * additional messages from the server from a given point.
	 * @return The shared Message Streamer. */
	public static MessageStream getMessageStream() {
		return DefaultMessageStream.sharedInstance();
	}

	/** This is a convenience method to retrieve general media management data,
	 * e.g. flush media, and grab the pause state.
	 * @return The shared Media Manager. */
	public static MediaManager getMediaManager() {
		return DefaultMediaManager.sharedInstance();
	}

	/** This is a convenience method to retrieve a shared media cache for
	 * grabbing media that has been locally stored
	 * @return The accessor for grabbing media data from a local cache. */
	public static MediaCache getMediaCache() {
		return DefaultMediaCache.sharedInstance();
	}

	/** This is a convenience method for obtaining a media streamer to grab
	 * additional media from the server from a given poitn.
	 * @return The shared Media Streamer. */
	public static MediaStream getMediaStream() {
		// This one is named getSharedInstance, unlike the other accessors.
		return DefaultMediaStream.getSharedInstance();
	}

	/** This is a convenience method for user-managed state and information, i.e.
	 * the user's ID, name, and whatnot.
	 * @return The shared User Manager. */
	public static UserManager getUserManager() {
		return DefaultUserManager.sharedInstance();
	}

	/** This is a convenience method for obtaining the manager of the event
	 * data that has been cached in the last update.
	 * @return The shared Event Manager.
	 */
	public static EventManager getEventManager() {
		// The first call creates the manager. It does not poll until beginUpdates is called.
		return DefaultEventManager.sharedInstance();
	}
	
	/** This is a convenience method for obtaining the manager of the amazon
	 * music downloads available at the time.
	 * @return The shared Amazon Music Manager.
	 */
	public static AmazonMusicManager getAmazonMusicManager() {
		// The first call creates the amazon_mp3 and album_images tables and loads the cached song
		// list, so the database must be openable at that point.
		return DefaultAmazonMusicManager.sharedInstance();
	}
}
