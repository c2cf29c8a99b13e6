package com.syrafen.ftm.rest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the REST server and its answer. The request is a JSON object carrying the current
 * session key; the answer is a JSON object whose "errors" array, when not empty, holds the server's
 * failures as code and description.
 */
public abstract class Message
{
	private static final String SESSION_KEY = "session_key";
	private static final String ERRORS_KEY = "errors";
	private static final String ERROR_CODE_KEY = "code";
	private static final String ERROR_DESCRIPTION_KEY = "description";

	protected String targetURL;
	protected Completion completion;
	protected ArrayList<ServerError> errors = new ArrayList<ServerError>();

	public Message(String targetURL)
	{
		this.targetURL = targetURL;
	}

	public void setCompletion(Completion completion)
	{
		this.completion = completion;
	}

	public String getTarget()
	{
		return targetURL;
	}

	public String serializeRequest() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put(SESSION_KEY, ServerManager.sharedInstance().getCurrentSessionKey());
		encodeDataToRequest(json);
		return json.toString();
	}

	/**
	 * A null body (no answer, or a status other than 200) and an answer that can't be read both
	 * end in messageFailed.
	 */
	public void complete(String body)
	{
		if (body == null)
		{
			completion.messageFailed(this);
			return;
		}

		try
		{
			JSONObject json = new JSONObject(body);
			JSONArray errorList = json.optJSONArray(ERRORS_KEY);
			if (errorList != null && errorList.length() > 0)
			{
				for (int i = 0; i < errorList.length(); i++)
				{
					JSONObject error = errorList.getJSONObject(i);
					errors.add(new ServerError(error.optInt(ERROR_CODE_KEY, ServerErrors.ERR_INTERNAL_ERROR),
							error.optString(ERROR_DESCRIPTION_KEY)));
				}
				completion.messageDidCompleteWithErrors(this);
				return;
			}
			extractDataFromResponse(json);
		}
		catch (JSONException e)
		{
			completion.messageFailed(this);
			return;
		}
		completion.messageDidCompleteOk(this);
	}

	public ServerError errorAtIndex(int index)
	{
		return errors.get(index);
	}

	protected abstract void encodeDataToRequest(JSONObject json) throws JSONException;

	protected abstract void extractDataFromResponse(JSONObject json) throws JSONException;

	/**
	 * One failure the server reported: a code from ServerErrors and its text.
	 */
	public static class ServerError
	{
		protected int errorCode;
		protected String errorDescription;

		public ServerError(int errorCode, String errorDescription)
		{
			this.errorCode = errorCode;
			this.errorDescription = errorDescription;
		}

		public int getErrorCode()
		{
			return errorCode;
		}

		public String getErrorDescription()
		{
			return errorDescription;
		}

		@Override
		public String toString()
		{
			return errorCode + ": " + errorDescription;
		}
	}
}
