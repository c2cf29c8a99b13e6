package com.syrafen.ftm.data;

import java.util.ArrayList;

/**
 * Each method reports one kind of media request result. Failures arrive through asyncRequestFailed
 * with the server's code and text rather than as an exception.
 */
public interface AsyncMediaStreamCompletion {
	/** This is a completion handler that is called when media is fetched from
	 * the server.
	 * @param theMedia The array of media intances returned by the server. */
	public void mediaReceived(Media[] theMedia);

	/** This is a completion handler that is called when an ID list is received
	 * from the server.
	 * @param theIds The IDs that have media associated with them.
	 */
	public void mediaIdListReceived(ArrayList<Integer> theIds, ArrayList<Integer> updatedIds);

	/** This is a completion handler called when an asynchronous request fails
	 * for some reason.
	 * @param code The code received from the server for why this message has
	 * failed.
	 * @param text The text received from the server explaining this error. */
	public void asyncRequestFailed(int code, String text);

	/** This is a completion handler called when a content URL is received. */
	public void contentURLReceived(String theContentURL);

	/** This is a completion handler called when media is submitted.
	 * @param theMediaId The ID associated for the media that was successfully
	 * sent. */
	public void mediaSent(int theMediaId);
}
