package com.syrafen.ftm.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps messages in memory in two lists, public and private, each in ascending id order, so index
 * 0 is the oldest message of its group. A message whose id is already held is not added again.
 * First and last ids are 0 while a group is empty. All methods are synchronized because the
 * manager's fetches fill the cache from worker threads.
 */
public class DefaultMessageCache implements MessageCache {
	/** This is the singleton object used for this class. */
	protected static DefaultMessageCache self = null;

	/** This orders messages by id. */
	protected static final Comparator<Message> BY_ID = new Comparator<Message>() {
		@Override
		public int compare(Message a, Message b) {
			return Integer.compare(a.getId(), b.getId());
		}
	};

	/** This is the list of public messages, in ascending id order. */
	protected ArrayList<Message> publicMessages = new ArrayList<Message>();

	/** This is the list of private messages, in ascending id order. */
	protected ArrayList<Message> privateMessages = new ArrayList<Message>();

	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultMessageCache() {

	}

	/** This is an accessor to get the singleton reference.
	 * @return The singleton object. */
	public static DefaultMessageCache sharedInstance() {
		if(self == null) {
			self = new DefaultMessageCache();
		}

		return self;
	}

	/**
	 * Each message goes into its own group at the place its id belongs, so the group need not be
	 * sorted and may mix public and private messages.
	 */
	@Override
	public synchronized void addMessages(Message[] messageGroup) {
		for(Message m : messageGroup) {
			ArrayList<Message> list = m.isPrivate() ? privateMessages : publicMessages;
			int pos = Collections.binarySearch(list, m, BY_ID);
			if(pos < 0) {
				list.add(-pos - 1, m);
			}
		}
	}

	@Override
	public synchronized int getMessageCount() {
		return publicMessages.size();
	}

	@Override
	public synchronized int getPrivateMessageCount() {
		return privateMessages.size();
	}

	@Override
	public synchronized int getLastCachedMessageId() {
		return publicMessages.isEmpty() ? 0 : publicMessages.get(publicMessages.size() - 1).getId();
	}

	@Override
	public synchronized int getLastCachedPrivateMessageId() {
		return privateMessages.isEmpty() ? 0 : privateMessages.get(privateMessages.size() - 1).getId();
	}

	/**
	 * Every message can be fetched again from the server, so both groups are emptied. The lists
	 * themselves are kept. The first and last ids drop to 0, so the manager's next fetch starts
	 * again from the oldest message.
	 */
	@Override
	public synchronized void flushReusableCaches() {
		publicMessages.clear();
		privateMessages.clear();
	}

	/** Returns the id of the first public message, or 0 when there is none. */
	@Override
	public synchronized int getFirstCachedMessageId() {
		return publicMessages.isEmpty() ? 0 : publicMessages.get(0).getId();
	}

	/** Looks in both groups; returns null when neither holds the id. */
	@Override
	public synchronized Message getMessageById(int msgID) {
		Message key = new Message(false, msgID, 0, null, null);
		int pos = Collections.binarySearch(publicMessages, key, BY_ID);
		if(pos >= 0) {
			return publicMessages.get(pos);
		}
		pos = Collections.binarySearch(privateMessages, key, BY_ID);
		return (pos >= 0) ? privateMessages.get(pos) : null;
	}

	/** Throws IndexOutOfBoundsException outside 0 to getMessageCount() - 1. */
	@Override
	public synchronized Message getMessageAtIndex(int index) {
		return publicMessages.get(index);
	}

	/** Throws IndexOutOfBoundsException outside 0 to getPrivateMessageCount() - 1. */
	@Override
	public synchronized Message getPrivateMessageAtIndex(int index) {
		return privateMessages.get(index);
	}

	@Override
	public synchronized void removeMessage(int msgId) {
		Message key = new Message(false, msgId, 0, null, null);
		int pos = Collections.binarySearch(publicMessages, key, BY_ID);
		if(pos >= 0) {
			publicMessages.remove(pos);
		}
		pos = Collections.binarySearch(privateMessages, key, BY_ID);
		if(pos >= 0) {
			privateMessages.remove(pos);
		}
	}
}
