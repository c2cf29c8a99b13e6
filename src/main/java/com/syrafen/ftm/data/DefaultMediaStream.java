package com.syrafen.ftm.data;

import com.syrafen.ftm.rest.ContentListMessage;
import com.syrafen.ftm.rest.MediaMessage;
import com.syrafen.ftm.rest.MessageURLMessage;
import com.syrafen.ftm.rest.PostMediaMessage;
import com.syrafen.ftm.rest.ServerManager;

import java.nio.ByteBuffer;

/**
 * Hands the media requests to the ServerManager and reports each answer to the
 * AsyncMediaStreamCompletion passed in, on the ServerManager's worker thread. The content list's
 * delete token is kept here, so each list answer names the ids removed or changed since the one
 * before. asyncPostMedia posts as MediaManager.MEDIA_TYPE_IMAGE; postMedia takes any type.
 */
public class DefaultMediaStream implements MediaStream {
	/** This is the most content ids one list request asks for. */
	protected static final int LIST_PAGE_SIZE = 50;

	/** This is the singleton object used for this class. */
	protected static DefaultMediaStream self = null;

	/** This is the delete token of the last content list answer; null before the first. */
	protected volatile String deleteToken = null;

	/** This is the designated initializer, which is only visible within proper
	 * scope. */
	protected DefaultMediaStream() {

	}

	/** This is an accessor to get the singleton reference. */
	public static DefaultMediaStream getSharedInstance() {
		if(self == null) {
			self = new DefaultMediaStream();
		}

		return self;
	}

	/**
	 * The server keeps a single content list, so contentLevel is not sent: branchId is the id the
	 * list starts after, and up to LIST_PAGE_SIZE newer ids come back in ascending order.
	 */
	@Override
	public void asyncGetMediaList(int branchId, boolean contentLevel, AsyncMediaStreamCompletion completion) {
		ServerManager.sharedInstance().getContentList(branchId, true, LIST_PAGE_SIZE, deleteToken, new Reply(completion));
	}

	@Override
	public void asyncGetMediaById(int id, boolean preview, int reqWidth, int reqHeight, AsyncMediaStreamCompletion completion) {
		ServerManager.sharedInstance().getMedia(id, preview, reqWidth, reqHeight, new Reply(completion));
	}

	/**
	 * This call has no media type, so the bytes are posted as an image.
	 */
	@Override
	public void asyncPostMedia(String message, ByteBuffer bytes, AsyncMediaStreamCompletion completion) {
		postMedia(message, MediaManager.MEDIA_TYPE_IMAGE, bytes, completion);
	}

	/** This posts media of the given type, as MediaManager.postMedia needs.
	 * @param message The optional message to associate with the post
	 * @param mediaType The media type sent to the server, such as MediaManager.MEDIA_TYPE_IMAGE
	 * @param bytes The media bytes, in an array-backed buffer filled exactly
	 * @param completion Told of the new id through mediaSent, or of the failure */
	public void postMedia(String message, String mediaType, ByteBuffer bytes, AsyncMediaStreamCompletion completion) {
		ServerManager.sharedInstance().postMedia(message, mediaType, bytes, new Reply(completion));
	}

	@Override
	public void asyncGetMediaURLById(int id, AsyncMediaStreamCompletion c) {
		ServerManager.sharedInstance().getContentURL(id, new Reply(c));
	}

	/**
	 * The server streams media by the message that carries it, so toStreamId is sent as a message
	 * id; the URL arrives through contentURLReceived.
	 */
	@Override
	public void asyncGetMediaStreamablePath(int toStreamId, AsyncMediaStreamCompletion out) {
		ServerManager.sharedInstance().getMessageURL(toStreamId, new Reply(out));
	}

	/** This turns the end of one server message into the matching completion call. */
	protected class Reply extends StreamCompletion {
		/** This is the completion told of the result. */
		protected AsyncMediaStreamCompletion out;

		protected Reply(AsyncMediaStreamCompletion out) {
			this.out = out;
		}

		@Override
		public void messageDidCompleteOk(com.syrafen.ftm.rest.Message m) {
			// Each request above gets its own Reply, so the class of m tells which answer this is.
			if(m instanceof ContentListMessage) {
				ContentListMessage clm = (ContentListMessage) m;
				deleteToken = clm.getDeleteToken();
				out.mediaIdListReceived(clm.getIds(), clm.getUpdatedIds());
			} else if(m instanceof MediaMessage) {
				out.mediaReceived(new Media[] { ((MediaMessage) m).getMedia() });
			} else if(m instanceof PostMediaMessage) {
				out.mediaSent(((PostMediaMessage) m).getMediaId());
			} else if(m instanceof MessageURLMessage) {
				// ContentURLMessage is a MessageURLMessage too.
				out.contentURLReceived(((MessageURLMessage) m).getURL());
			}
		}

		@Override
		protected void failed(int code, String text) {
			out.asyncRequestFailed(code, text);
		}
	}
}
