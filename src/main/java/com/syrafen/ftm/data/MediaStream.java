package com.syrafen.ftm.data;

import java.nio.ByteBuffer;

/**
 * Every call returns nothing; results and failures arrive only through the completion passed in.
 * asyncGetMediaById uses the requested width and height only for previews. asyncPostMedia takes no
 * media type, unlike MediaManager.postMedia.
 */
public interface MediaStream {
	/**
	 * Uses server to fetch and return a list of available ids for the post-login user
	 * 
	 * @param branchId Which branch id to fetch a list of available media for
	 * @param contentLevel Whether or not to query the content-level list
	 * @param completion The associated completion callback for receiving results and notifications about whether or not the request succeeded
	 */
	void asyncGetMediaList(int branchId, boolean contentLevel, AsyncMediaStreamCompletion completion);

	/**
	 * Uses server to fetch and return an image corresponding to a to-be-dynamically-determined media id
	 * 
	 * @param id The corresponding id needed to dynamically resolve a branch id
	 * @param preview Whether or not to get the media file at full of preview resolution
	 * @param reqWidth Width of desired image resolution, in pixels (ignored if preview = false)
	 * @param reqHeight Height of desired image resolution, in pixels (ignored if preview = false)
	 * @param completion The respective completion callback associated with this asynchronous call
	 */
	void asyncGetMediaById(int id, boolean preview, int reqWidth, int reqHeight, AsyncMediaStreamCompletion completion);

	/**
	 * Uses server backend to post a byte buffer (image) to a system
	 * 
	 * @param message An optional message to attach to this image on the server's gallery
	 * @param bytes The actual byte bufer of the image to post to the server
	 * @param completion The completion handler for the given post
	 */
	void asyncPostMedia(String message, ByteBuffer bytes, AsyncMediaStreamCompletion completion);

	/**
	 * Asynchronously request the server content repository for a url that corresponds
	 * to the given media id
	 * @param id The id to lookup
	 * @param c The completion handler for the request
	 */
	void asyncGetMediaURLById(int id, AsyncMediaStreamCompletion c);
	
	/**
	 * Asynchronously requests and sets up the stream to a media
	 * registered with the given id and response param to be
	 * streamable over HTTP at the returned URL path
	 * @param toStreamId A valid media id to attempt to stream from
	 * @param out The completion handler to report results and data with
	 */
	void asyncGetMediaStreamablePath(int toStreamId, AsyncMediaStreamCompletion out);
}
