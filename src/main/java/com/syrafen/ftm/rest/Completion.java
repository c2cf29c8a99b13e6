package com.syrafen.ftm.rest;

/**
 * Told how a pushed Message ended. ServerManager calls it on its worker thread.
 */
public interface Completion
{
	void messageDidCompleteOk(Message m);

	void messageDidCompleteWithErrors(Message m);

	void messageFailed(Message m);

	void messageAborted(Message m);
}
