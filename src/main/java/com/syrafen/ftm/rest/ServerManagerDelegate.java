package com.syrafen.ftm.rest;

/**
 * Listener for message lifecycle events and for network reachability changes; implementers must
 * provide all five methods, as none has a default.
 */
public interface ServerManagerDelegate
{
	/**
	 * Tells the listener that a message just ran and went to completion.
	 */
	void DidCompleteMessage(Message msg);

	/**
	 * Tells the listener a request is fired off.
	 */
	void DidSendMessage(Message msg);

	/**
	 * The network has gone from unreachable to connected. Applications may try
	 * retrieving data
	 */
	void NetworkChanged();

	/**
	 * Tells the listener that we no longer have a reachable network to work on.
	 */
	void NetworkUnavailable();

	/**
	 * Tells a listener that a message is about to be sent to the server.
	 */
	void WillSendMessage(Message sender);
}
