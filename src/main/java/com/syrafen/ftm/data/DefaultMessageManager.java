package com.syrafen.ftm.data;

import com.syrafen.ftm.misc.IntervalWorker;
import com.syrafen.ftm.misc.IntervalWorkerTask;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Between beginUpdates and endUpdates an IntervalWorker fetches the messages newer than the cache
 * holds: public ones always, private ones when the user may see them. Pages of pageSize are
 * asked for until a short one arrives. Messages the server reports deleted leave the cache, and
 * listeners hear messagesChanged only when the cache gained or lost messages. Look-ups are
 * answered by Coordinator.getMessageCache().
 */
public class DefaultMessageManager implements MessageManager, IntervalWorkerTask {
	/** This is the singleton object used for this class. */
	protected static DefaultMessageManager self = null;

	/** This is the update interval in milliseconds used until
	 * setUpdateInterval is called. */
	public static final long DEFAULT_UPDATE_INTERVAL = 60000L;

	/** This is the number of messages asked for per request. Not final, so
	 * tests can lower it to see paging. */
	protected static int pageSize = 50;

	/** This is the branch passed to the stream, which ignores it. */
	protected static final int BRANCH_ID = 0;

	/** This is the interval worker that asynchronously updates the data in
	 * response to timed sequences. */
	protected IntervalWorker worker;

	/** This is the interval the next beginUpdates starts the worker with. */
	protected long updateInterval = DEFAULT_UPDATE_INTERVAL;

	/** This array contains the list of all listeners obtaining notification
	 * mechanisms from this publisher. Notifications come from worker threads,
	 * so the list is copied on write. */
	protected CopyOnWriteArrayList<MessageManagerListener> listeners =
			new CopyOnWriteArrayList<MessageManagerListener>();

	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultMessageManager() {

	}

	/** This is an accessor to get the singleton reference.
	 * @return The singleton object. */
	public static DefaultMessageManager sharedInstance() {
		if(self == null) {
			self = new DefaultMessageManager();
		}

		return self;
	}

	@Override
	public Message getMessageById(int id) {
		return Coordinator.getMessageCache().getMessageById(id);
	}

	/** Starts one fetch at once, on the calling thread; the results arrive
	 * later as with the worker's fetches. */
	@Override
	public void forceFetchFromServer() {
		performTask();
	}

	@Override
	public int getFirstCachedMessageId() {
		return Coordinator.getMessageCache().getFirstCachedMessageId();
	}

	@Override
	public int getLastCachedMessageId() {
		return Coordinator.getMessageCache().getLastCachedMessageId();
	}

	@Override
	public int getCachedPrivateMessageCount() {
		return Coordinator.getMessageCache().getPrivateMessageCount();
	}

	@Override
	public Message getPrivateMessageAtIndex(int index) {
		return Coordinator.getMessageCache().getPrivateMessageAtIndex(index);
	}

	@Override
	public int getCachedMessageCount() {
		return Coordinator.getMessageCache().getMessageCount();
	}

	@Override
	public Message getMessageAtIndex(int index) {
		return Coordinator.getMessageCache().getMessageAtIndex(index);
	}

	@Override
	public void addListener(MessageManagerListener listener) {
		// Duplicate registrations are ignored, so each listener is notified once per change.
		listeners.addIfAbsent(listener);
	}

	@Override
	public void removeListener(MessageManagerListener listener) {
		listeners.remove(listener);
	}

	/** The new interval applies from the next beginUpdates. */
	@Override
	public void setUpdateInterval(long msec) {
		this.updateInterval = msec;
	}

	/** A worker already running is stopped and replaced. */
	@Override
	public synchronized void beginUpdates() {
		if(this.worker != null) {
			this.worker.stopRepeating();
		}
		this.worker = new IntervalWorker(this, updateInterval);
		this.worker.setName("Message Manager Update Thread");
		this.worker.start();
	}

	/** Does nothing when no updates are running. Requests already sent still
	 * complete. */
	@Override
	public synchronized void endUpdates() {
		if(this.worker != null) {
			this.worker.stopRepeating();
			this.worker = null;
		}
	}

	@Override
	public void postMessage(String message, boolean isPrivate) {
		Coordinator.getMessageStream().asyncWriteMessage(message, isPrivate,
				new PostCompletion(false, isPrivate));
	}

	@Override
	public void postMessageWithImage(String message, boolean isPrivate, ByteBuffer image) {
		Coordinator.getMessageStream().asyncWriteMessageWithImage(message, image, isPrivate,
				new PostCompletion(true, isPrivate));
	}

	@Override
	public void performTask() {
		fetchNewer(false);
		// The user manager is first touched here, as it needs the Datastore.
		if(Coordinator.getUserManager().canSeePrivateData()) {
			fetchNewer(true);
		}
	}

	/** This asks for the messages of one group newer than the cache's last
	 * one, and for the next page whenever a full page arrives.
	 * @param isPrivate Whether to fetch the private group. */
	protected void fetchNewer(final boolean isPrivate) {
		MessageCache cache = Coordinator.getMessageCache();
		int from = isPrivate ? cache.getLastCachedPrivateMessageId() : cache.getLastCachedMessageId();

		Coordinator.getMessageStream().asyncReadMessages(BRANCH_ID, pageSize, from, isPrivate,
				new AsyncMessageStreamCompletion() {
			@Override
			public void messagesReceived(Message[] theMessages, int[] theIds) {
				if(updateCache(theMessages, theIds)) {
					notifyMessagesChanged();
				}
				if(theMessages.length == pageSize) {
					fetchNewer(isPrivate);
				}
			}

			@Override
			public void asyncRequestFailed(int errorCode, String description) {
				/* The next update tries again. */
			}

			@Override
			public void messagesSent(int theMessageId, int theResponseCode) {
				/* Not a post. */
			}
		});
	}

	/** This removes the deleted ids from the cache and adds the new messages.
	 * @param messages The messages to add.
	 * @param deletedIds The ids the server reports deleted.
	 * @return Whether the cache gained or lost any message. */
	protected boolean updateCache(Message[] messages, int[] deletedIds) {
		MessageCache cache = Coordinator.getMessageCache();
		int before = cache.getMessageCount() + cache.getPrivateMessageCount();
		for(int id : deletedIds) {
			cache.removeMessage(id);
		}
		int afterRemoval = cache.getMessageCount() + cache.getPrivateMessageCount();
		cache.addMessages(messages);
		int after = cache.getMessageCount() + cache.getPrivateMessageCount();
		return afterRemoval != before || after != afterRemoval;
	}

	/** This notifies all listeners that the cached messages changed. */
	protected void notifyMessagesChanged() {
		for(MessageManagerListener listener : listeners) {
			listener.messagesChanged();
		}
	}

	/**
	 * The completion of one post. The stream reports only the new message id, so after an image
	 * post the message is read back to learn its media id. The read-back does not go into the
	 * cache, which is filled in id order by the fetches, but the deletions it reports are applied.
	 * If the read-back fails the post is still reported, with NO_ASSOCIATED_MEDIA.
	 */
	protected class PostCompletion implements AsyncMessageStreamCompletion {
		/** This says whether the post carried an image. */
		protected boolean withImage;

		/** This is the group the message was posted to. */
		protected boolean isPrivate;

		/** This is the id of the posted message, or -1 until it is known. */
		protected int postedId = -1;

		public PostCompletion(boolean withImage, boolean isPrivate) {
			this.withImage = withImage;
			this.isPrivate = isPrivate;
		}

		@Override
		public void messagesSent(int theMessageId, int theResponseCode) {
			postedId = theMessageId;
			if(withImage) {
				/* Ids are above the offset, so this asks for the posted message. */
				Coordinator.getMessageStream().asyncReadMessages(BRANCH_ID, 1, postedId - 1,
						isPrivate, this);
			} else {
				notifyMessagePosted(postedId, NO_ASSOCIATED_MEDIA);
			}
		}

		@Override
		public void messagesReceived(Message[] theMessages, int[] theIds) {
			if(updateCache(new Message[0], theIds)) {
				notifyMessagesChanged();
			}
			int mediaId = NO_ASSOCIATED_MEDIA;
			if(theMessages.length > 0 && theMessages[0].getId() == postedId) {
				mediaId = theMessages[0].getMediaId();
			}
			notifyMessagePosted(postedId, mediaId);
		}

		@Override
		public void asyncRequestFailed(int errorCode, String description) {
			if(postedId == -1) {
				for(MessageManagerListener listener : listeners) {
					listener.messagePostFailed(errorCode, description);
				}
			} else {
				notifyMessagePosted(postedId, NO_ASSOCIATED_MEDIA);
			}
		}

		/** This notifies all listeners that the post went through. */
		protected void notifyMessagePosted(int messageId, int mediaId) {
			for(MessageManagerListener listener : listeners) {
				listener.messagePosted(messageId, mediaId);
			}
		}
	}
}
