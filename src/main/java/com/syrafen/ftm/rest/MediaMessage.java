package com.syrafen.ftm.rest;

import com.syrafen.ftm.data.Media;
import com.syrafen.ftm.misc.Base64Coder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for one media item, full size or as a preview scaled to the screen. The reply carries the
 * bytes Base64 encoded, with the item's type, text and flags.
 */
public class MediaMessage extends Message
{
	private static final String MEDIA_ID_KEY = "media_id";
	private static final String PREVIEW_KEY = "preview";
	private static final String WIDTH_KEY = "width";
	private static final String HEIGHT_KEY = "height";
	private static final String MEDIA_KEY = "media";
	private static final String MEDIA_TYPE_KEY = "media_type";
	private static final String MESSAGE_KEY = "message";
	private static final String IS_CONTENT_KEY = "is_content";
	private static final String IS_PRIVATE_KEY = "is_private";

	protected boolean needPreview;
	protected int screenWidth;
	protected int screenHeight;
	protected int mediaId;
	protected Media media;

	public MediaMessage(String targetURL, boolean needPreview, int screenWidth, int screenHeight, int mediaId)
	{
		super(targetURL);
		this.needPreview = needPreview;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.mediaId = mediaId;
	}

	public int getMediaId()
	{
		return mediaId;
	}

	public boolean isPreview()
	{
		return needPreview;
	}

	/** The received item, held as bytes; null until the reply is in. */
	public Media getMedia()
	{
		return media;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(MEDIA_ID_KEY, mediaId);
		json.put(PREVIEW_KEY, needPreview);
		json.put(WIDTH_KEY, screenWidth);
		json.put(HEIGHT_KEY, screenHeight);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		media = new Media(Base64Coder.decodeLines(json.getString(MEDIA_KEY)), json.optInt(MEDIA_ID_KEY, mediaId),
				json.optString(MEDIA_TYPE_KEY), json.optString(MESSAGE_KEY), needPreview,
				json.optBoolean(IS_CONTENT_KEY), json.optBoolean(IS_PRIVATE_KEY));
	}
}
