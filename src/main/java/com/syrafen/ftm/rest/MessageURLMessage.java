/*
 * Sends one integer id under a key chosen at construction and reads back a single URL string:
 * encodeDataToRequest writes the id under idKey, extractDataFromResponse stores the response's url
 * field, and getURL returns it, or null until a response has been read.
 */
package com.syrafen.ftm.rest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the URL of a message's media; ContentURLMessage asks the same of a media id.
 */
public class MessageURLMessage extends Message
{
	private static final String MESSAGE_ID_KEY = "message_id";
	private static final String URL_KEY = "url";

	protected String idKey;
	protected int id;
	protected String url;

	public MessageURLMessage(String targetURL, int messageId)
	{
		this(targetURL, MESSAGE_ID_KEY, messageId);
	}

	protected MessageURLMessage(String targetURL, String idKey, int id)
	{
		super(targetURL);
		this.idKey = idKey;
		this.id = id;
	}

	public String getURL()
	{
		return url;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(idKey, id);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// JSONObject.getString throws JSONException when the url key is absent, which leaves url
		// as it was.
		url = json.getString(URL_KEY);
	}
}
