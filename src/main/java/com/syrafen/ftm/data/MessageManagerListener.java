package com.syrafen.ftm.data;

/**
 * This interface signifies a listener for events that a {@link MessageManager} may generate and post to objects. Most are self explanatory
 * 
 */

public interface MessageManagerListener {

	/**
	 * A listener for a message post success event
	 * 
	 * @param newMessageId The id of this message with respect to its public/private message cache
	 * @param newMediaId The id of the media associated with this particular message or {@link MessageManager#NO_ASSOCIATED_MEDIA}
	 */
	void messagePosted(int newMessageId, int newMediaId);

	/**
	 * Event notification that a new sets of messages are available to be queried. It is up to the listener to calculate any deltas using the logic exposed by the {@link MessageManager} object
	 */
	void messagesChanged();

	/**
	 * Event notification that a message was failed to be posted. Is is up to the listener to deduce erroneous messages
	 * 
	 * @param code An error code that reports why a given message failed to post
	 * @param reason A human-readable string that describes in short detail why a post failed
	 */
	void messagePostFailed(int code, String reason);
}
