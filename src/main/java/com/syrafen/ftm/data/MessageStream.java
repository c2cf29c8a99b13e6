package com.syrafen.ftm.data;

import java.nio.ByteBuffer;

/**
 * Reads are paged: offset sets the start and expectedCount the page size, covering one branch and
 * one group per call. All results arrive only through the completion.
 */
public interface MessageStream {
	/**
	 * Uses server backend to fetch a certain amount of messages wrt to a respective branch id
	 * 
	 * @param branchId The branch id to fetch messages from
	 * @param expectedCount The number of messages to ask for per request (transparently cached by internal app class)
	 * @param offset The offset to fetch messages from
	 * @param isPrivate Whether or not to fetch private messages
	 * @param completion The respective completion callback associated with this asynchronous call
	 */
	void asyncReadMessages(int branchId, int expectedCount, int offset, boolean isPrivate, AsyncMessageStreamCompletion completion);

	/**
	 * Uses server backend to post a string message to a respective system
	 * 
	 * @param message The actual underlying message to push to the server
	 * @param isPrivate Whether or not to post this message to the private or the public group
	 * @param completion The completion handler for the given post
	 */
	void asyncWriteMessage(String message, boolean isPrivate, AsyncMessageStreamCompletion completion);

	/**
	 * Uses server backend to post a string message to a respective system
	 *
	 * @param message The actual underlying message to push to the server
	 * @param image The associated image to post with the message
	 * @param isPrivate Whether or not to post this update to the private or and public groups
	 * @param completion The completion handler for the given post
	 */
	void asyncWriteMessageWithImage(String message, ByteBuffer image, boolean isPrivate, AsyncMessageStreamCompletion completion);

}
