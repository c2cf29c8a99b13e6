package com.syrafen.ftm.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageURLMessage extends Message
{
	private static final String MESSAGE_ID_KEY = "message_id";
	private static final String URL_KEY = "url";

	protected int messageId;
	protected String url;

	public MessageURLMessage(String targetURL, int messageId)
	{
		super(targetURL);
		this.messageId = messageId;
	}

	public String getURL()
	{
		return url;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(MESSAGE_ID_KEY, messageId);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		url = json.getString(URL_KEY);
	}
}
