package com.syrafen.ftm.rest;

/**
 * Asks for the public URL of a media item.
 */
public class ContentURLMessage extends MessageURLMessage
{
	private static final String MEDIA_ID_KEY = "media_id";

	public ContentURLMessage(String targetURL, int mediaId)
	{
		super(targetURL, MEDIA_ID_KEY, mediaId);
	}
}
