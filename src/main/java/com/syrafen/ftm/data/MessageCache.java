package com.syrafen.ftm.data;

/**
 * Public and private messages are held together. Counts, indexes and last ids are kept separately
 * per group, but getMessageById and removeMessage look across both groups. Groups passed to
 * addMessages are expected to be ordered by id.
 */
public interface MessageCache {
	/**
	 * Adds a new group of messages (assumedly ordered with respect to creation date / id ) to the given cache
	 * @param messageGroup The group of messages to add to either the private or public cache
	 */
	void addMessages(Message[] messageGroup);
	
	/**
	 * Returns the number of messages currently stored in this cache
	 * @return The number of messages currently stored in this cache
	 */
	int getMessageCount();
	
	/**
	 * Returns the number of private messages currently stored in this cache
	 * @return The number of private messages currently stored in this cache
	 */
	int getPrivateMessageCount();
	
	/**
	 * Returns the id of the last public message in this cache
	 * @return The id of the last public message in this cache
	 */
	int getLastCachedMessageId();
	
	/**
	 * Returns the id of the last private message in this cache
	 * @return The id of the last private message in this cache
	 */
	int getLastCachedPrivateMessageId();
	
	/**
	 * Removes all messages at the given RAM-level. This is an operation that will not actually reset internal arrays, just to prevent too many reallocs / dirty variable declarations
	 */
	void flushReusableCaches();
	
	/**
	 * Returns the min message id cached at the current level
	 */
	int getFirstCachedMessageId();
	
	/**
	 * Gets a message by its id
	 * @param msgID The id of the message to get
	 * @return The message with the given id
	 */
	Message getMessageById(int msgID);
	
	/**
	 * Gets a message by its index
	 * @param index The index of the message in the cache
	 * @return The message at the given index in the cache
	 */
	Message getMessageAtIndex(int index);

	/**
	 * Gets a private message by its index
	 * @param index The index of the private message in the cache
	 * @return The private message at the given index in the cache
	 */
	Message getPrivateMessageAtIndex(int index);
	
	/**
	 * Removes a message with a given id from the cache, regardless if it is a private or public message
	 * @param msgId Id of message to remove from cache
	 */
	void removeMessage(int msgId);
}
