package com.syrafen.ftm.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentURLMessage extends Message
{
	private static final String MEDIA_ID_KEY = "media_id";
	private static final String URL_KEY = "url";

	protected int mediaId;
	protected String url;

	public ContentURLMessage(String targetURL, int mediaId)
	{
		super(targetURL);
		this.mediaId = mediaId;
	}

	public String getURL()
	{
		return url;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(MEDIA_ID_KEY, mediaId);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		url = json.getString(URL_KEY);
	}
}
