package com.syrafen.ftm.data;

import java.nio.ByteBuffer;

/**
 * This class provides an interface to objects interested in retaining a cache
 * of messages as well as post new some
 */
public interface MessageManager {
	/**
	 * Media id 0 means "none". Message.getMediaId returns it when nothing is attached, and
	 * messagePosted passes it for text-only posts. Real media therefore cannot use id 0.
	 */
	public static final int NO_ASSOCIATED_MEDIA = 0;

	/**
	 * Return a single message object at the specified id if it exists or null otherwise
	 * 
	 * @param id The unique id of the message to get
	 * @return The message object with the internal id specified or null if it does not currently exist within the bounds of the cache
	 */
	Message getMessageById(int id);

	/**
	 * Forces a refresh of the messages from the server
	 */
	void forceFetchFromServer();

	/**
	 * Return the id of the first cached non-private message
	 * 
	 * @return The id of the first cached non-private message
	 */
	int getFirstCachedMessageId();

	/**
	 * Return the id of the last cached non-private message
	 * 
	 * @return The id of the last cached non-private message
	 */
	int getLastCachedMessageId();

	/**
	 * Returns the current count of the private message count
	 * 
	 * @return The current count of the private message count
	 */
	int getCachedPrivateMessageCount();

	/**
	 * Gets the private message at a specified index
	 * 
	 * @param index The location of the desired message
	 * @return The message object at the specified index if private or null if not
	 */
	Message getPrivateMessageAtIndex(int index);

	/**
	 * Gets the current number of retained public message items
	 * 
	 * @return The current number of retained public message items
	 */
	int getCachedMessageCount();

	/**
	 * Returns a message item at the desired index in the dynamic cache
	 * 
	 * @param index The correct public message index to get a message for
	 * @return The {@link Message} object in the cache with a respectively correct index
	 */
	Message getMessageAtIndex(int index);

	/**
	 * Add the given {@link MessageManagerListener} to the array of listeners for events to be claimed to
	 * 
	 * @param listener The structure to add as a respective potential event sink
	 * @see MessageManager
	 */
	void addListener(MessageManagerListener listener);

	/**
	 * Remove the given {@link MessageManagerListener} from the array of listeners for events to be claimed to
	 * 
	 * @param listener The structure to remove as a respective potential event sink
	 * @see MessageManager
	 */
	void removeListener(MessageManagerListener listener);

	/**
	 * Set the arbitrary push/pull interval from the network for the async network executor
	 * 
	 * @param msec The time interval to pull in milliseconds
	 */
	void setUpdateInterval(long msec);

	/**
	 * Begin all non-internal network queries (post/send)
	 * 
	 */
	void beginUpdates();

	/**
	 * Prematurely end all non-internal network queries (post/recv)
	 */
	void endUpdates();

	/**
	 * @param message The string of the message to post
	 * @param isPrivate Whether or not to post the given message to the private user group or public one
	 */
	void postMessage(String message, boolean isPrivate);

	/**
	 * @param message The string of the message to post
	 * @param isPrivate Whether or not to post the given message to the private user group or public one
	 * @param image The ByteBuffer of the image to associate with this particular post's message
	 */
	void postMessageWithImage(String message, boolean isPrivate, ByteBuffer image);
}
