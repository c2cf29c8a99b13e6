/*
 * Posts a text message in PRIVATE or PUBLIC mode, with an optional image, and records the message
 * and media ids that the server returns. The text is Base64-encoded once in the constructor and
 * kept in that form. getMessageText decodes it again for callers.
 */
package com.syrafen.ftm.rest;

import com.syrafen.ftm.misc.Base64Coder;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class PostMessagesMessage extends Message
{
	private String messageText;
	private boolean isPrivate;
	private ByteBuffer imageData;
	private int postedMessageId;
	private int postedMediaId;
	
	PostMessagesMessage(String targetURL, String messageText, ByteBuffer imageData, boolean isPrivate)
	{
		super(targetURL);
		this.messageText = Base64Coder.encodeString(messageText);
		this.imageData = imageData;
		// -1 means no id has been received. postedMediaId keeps -1 unless the response carries a
		// nonzero media_id.
		this.postedMessageId = -1;
		this.postedMediaId = -1;
		this.isPrivate = isPrivate;
	}
	
	public int getPostedMessageId()
	{
		return this.postedMessageId;
	}
	
	public int getPostedMediaId()
	{
		return this.postedMediaId;
	}
	
	public String getMessageText()
	{
		return Base64Coder.decodeString(messageText);
	}
	
	public boolean isPublic()
	{
		return !this.isPrivate;
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		// getInt throws when message_id is absent, so such a response fails extraction.
		postedMessageId = json.getInt("message_id"); 

		// optInt gives 0 for a missing key, so 0 is read as "no media" and the -1 default is kept.
		if(json.optInt("media_id") != 0)
			postedMediaId = json.optInt("media_id"); 
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put("mode", (this.isPrivate ? "PRIVATE" : "PUBLIC"));
		json.put("message", messageText);
		// The media field is written only when an image was given. postMessage passes null, so a
		// text-only post sends just mode and message.
		if(imageData != null)
			json.put("media", Base64Coder.encodeLines(imageData.array()));
	}

}
