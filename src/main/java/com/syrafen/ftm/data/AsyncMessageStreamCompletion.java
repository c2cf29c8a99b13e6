package com.syrafen.ftm.data;

/**
 * Callback set for message requests. Failures arrive through asyncRequestFailed with the server's
 * code and text. messagesSent passes the message ID together with the server's response code.
 */
public interface AsyncMessageStreamCompletion {
	/** This is a completion handler that is called when messages are fetched
	 * from the server.
	 * @param theMessages The array of message intances returned by the server.
	 * @param theIds The IDs that have messages associated with them. */
	public void messagesReceived(Message[] theMessages, int[] theIds);

	/** This is a completion handler called when an asynchronous request fails
	 * for some reason.
	 * @param errorCode The code received from the server for why this message
	 *  has failed.
	 * @param description The text received from the server explaining this
	 *  error. */
	public void asyncRequestFailed(int errorCode, String description);

	/** This is a completion handler called when a message is submitted.
	 * @param theMessageId The ID associated for the messages that was
	 * successfully sent.
	 * @param theResponseCode The response code from submitting the message. */
	public void messagesSent(int theMessageId, int theResponseCode);
}
