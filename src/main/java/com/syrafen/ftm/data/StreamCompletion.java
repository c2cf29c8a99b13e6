package com.syrafen.ftm.data;

import com.syrafen.ftm.rest.Completion;
import com.syrafen.ftm.rest.ServerErrors;

/**
 * The failure half of the streams' completions: the server's first error, a message that got no
 * answer, or an aborted one, each reported as a code and a text.
 */
abstract class StreamCompletion implements Completion {
	/** This passes one failure on to the stream's caller.
	 * @param code The ServerErrors code
	 * @param text The text explaining it */
	protected abstract void failed(int code, String text);

	@Override
	public void messageDidCompleteWithErrors(com.syrafen.ftm.rest.Message m) {
		/* Pass on the first error the server reported. */
		failed(m.errorAtIndex(0).getErrorCode(), m.errorAtIndex(0).getErrorDescription());
	}

	@Override
	public void messageFailed(com.syrafen.ftm.rest.Message m) {
		failed(ServerErrors.ERR_INTERNAL_ERROR, "Server internal error");
	}

	@Override
	public void messageAborted(com.syrafen.ftm.rest.Message m) {
		failed(ServerErrors.ERR_INTERNAL_ERROR, "Operation aborted");
	}
}
