package com.syrafen.ftm.rest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session key that every request carries is all the server needs to end the session.
 */
public class LogoutMessage extends Message
{
	public LogoutMessage(String targetURL)
	{
		super(targetURL);
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException {}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException {}
}
