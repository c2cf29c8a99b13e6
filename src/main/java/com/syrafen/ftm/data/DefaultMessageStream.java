package com.syrafen.ftm.data;

import com.syrafen.ftm.rest.GetMessagesMessage;
import com.syrafen.ftm.rest.PostMessagesMessage;
import com.syrafen.ftm.rest.ServerErrors;
import com.syrafen.ftm.rest.ServerManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Passes message reads and posts to the ServerManager and answers through the caller's
 * AsyncMessageStreamCompletion. Reads ask only for ids above offset, one group per call. The
 * delete token the server last returned is kept here and sent with the next read, so the ids that
 * messagesReceived passes as theIds are the messages the server reports deleted since the
 * previous read through this stream, by any caller. Whoever reads must drop those ids itself.
 */
public class DefaultMessageStream implements MessageStream {
	/** This is the singleton object used for this class. */
	protected static DefaultMessageStream self = null;

	/** This is the delete token from the last successful read, or null
	 * before the first one. */
	protected String deleteToken = null;

	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultMessageStream() {

	}

	/** This is an accessor to get the singleton reference.
	 * @return The singleton object. */
	public static DefaultMessageStream sharedInstance() {
		if(self == null) {
			self = new DefaultMessageStream();
		}

		return self;
	}

	/**
	 * branchId is not used: the server has a single branch. A private read starts the public group
	 * at Integer.MAX_VALUE so that no public messages come back; a public read passes -1 as the
	 * private start, which asks for no private ones.
	 */
	@Override
	public void asyncReadMessages(int branchId, int expectedCount, int offset,
			boolean isPrivate, AsyncMessageStreamCompletion completion) {
		int publicStart = isPrivate ? Integer.MAX_VALUE : offset;
		int privateStart = isPrivate ? offset : -1;

		ServerManager.sharedInstance().requestMessages(publicStart, privateStart,
				expectedCount, false, deleteToken, new Reply(completion));
	}

	@Override
	public void asyncWriteMessage(String message, boolean isPrivate,
			AsyncMessageStreamCompletion completion) {
		ServerManager.sharedInstance().postMessage(message, isPrivate,
				new Reply(completion));
	}

	@Override
	public void asyncWriteMessageWithImage(String message, ByteBuffer image,
			boolean isPrivate, AsyncMessageStreamCompletion completion) {
		ServerManager.sharedInstance().postMessageWithImage(message, image,
				isPrivate, new Reply(completion));
	}

	/** This turns the outcome of one server message into the calls of an
	 * AsyncMessageStreamCompletion. A post that succeeds reports ERR_NONE as
	 * its response code. */
	protected class Reply extends StreamCompletion {
		/** This is the completion the result is passed on to. */
		protected AsyncMessageStreamCompletion target;

		public Reply(AsyncMessageStreamCompletion target) {
			this.target = target;
		}

		@Override
		public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
			if(m instanceof GetMessagesMessage) {
				GetMessagesMessage gmm = (GetMessagesMessage) m;

				/* Keep the token for the next read. */
				deleteToken = gmm.getDeleteToken();

				ArrayList<Integer> deleted = gmm.getDeletedIds();
				int[] ids = new int[deleted.size()];
				for(int i = 0; i < ids.length; i++) {
					ids[i] = deleted.get(i);
				}
				target.messagesReceived(gmm.getMessages().toArray(new Message[0]), ids);
			} else {
				PostMessagesMessage pmm = (PostMessagesMessage) m;
				target.messagesSent(pmm.getPostedMessageId(), ServerErrors.ERR_NONE);
			}
		}

		@Override
		protected void failed(int code, String text) {
			target.asyncRequestFailed(code, text);
		}
	}
}
