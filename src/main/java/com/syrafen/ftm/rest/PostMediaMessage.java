/*
 * Uploads one media buffer as Base64 text together with its media type, then reads back the media
 * id that the server assigned. The id is valid only after extractDataFromResponse has run on a
 * successful response.
 */
package com.syrafen.ftm.rest;

import com.syrafen.ftm.misc.Base64Coder;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMediaMessage extends Message
{
	private static final String MEDIA_ID_FIELD_KEY = "media_id";
	private static final String MEDIA_TYPE_FIELD_KEY = "media_type";
	private static final String MEDIA_FIELD_KEY = "media";

	protected String message;
	protected int mediaId;
	protected String mediaType;
	protected ByteBuffer media;

	public PostMediaMessage(String targetURL, String message, String mediaType, ByteBuffer media)
	{
		super(targetURL);
		this.message = message;
		this.mediaType = mediaType;
		this.media = media;
	}

	public int getMediaId()
	{
		return mediaId;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		// array() exposes the buffer's whole backing array, so every byte in it is encoded,
		// whatever the position or limit.
		json.put(MEDIA_FIELD_KEY, Base64Coder.encodeLines(media.array()));
		json.put(MEDIA_TYPE_FIELD_KEY, mediaType);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// getInt throws a JSONException when media_id is missing, unlike the lenient optInt reads
		// in other messages.
		mediaId = json.getInt(MEDIA_ID_FIELD_KEY);
	}
}
