package com.syrafen.ftm.rest;

import com.syrafen.ftm.misc.Base64Coder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for up to windowSize public messages past startIndex and, when privateStart is not negative,
 * up to windowSize private ones past privateStart: newer ids, or older ones when older is set. The
 * reply also names the messages deleted since deleteToken, and the token to send next time.
 */
public class GetMessagesMessage extends Message
{
	private static final String START_INDEX_KEY = "start_index";
	private static final String PRIVATE_START_KEY = "private_start";
	private static final String WINDOW_SIZE_KEY = "window_size";
	private static final String OLDER_KEY = "older";
	private static final String DELETE_TOKEN_KEY = "delete_token";
	private static final String MESSAGES_KEY = "messages";
	private static final String DELETED_KEY = "deleted";

	protected int startIndex;
	protected int privateStart;
	protected int windowSize;
	protected boolean older;
	protected String deleteToken;

	protected ArrayList<com.syrafen.ftm.data.Message> messages = new ArrayList<com.syrafen.ftm.data.Message>();
	protected ArrayList<Integer> deletedIds = new ArrayList<Integer>();

	public GetMessagesMessage(String targetURL, int startIndex, int privateStart, int windowSize,
			boolean older, String deleteToken)
	{
		super(targetURL);
		this.startIndex = startIndex;
		this.privateStart = privateStart;
		this.windowSize = windowSize;
		this.older = older;
		this.deleteToken = deleteToken;
	}

	/** Public and private messages, each group in id order. */
	public ArrayList<com.syrafen.ftm.data.Message> getMessages()
	{
		return messages;
	}

	public ArrayList<Integer> getDeletedIds()
	{
		return deletedIds;
	}

	public String getDeleteToken()
	{
		return deleteToken;
	}

	@Override
	protected void encodeDataToRequest(JSONObject json) throws JSONException
	{
		json.put(START_INDEX_KEY, startIndex);
		json.put(PRIVATE_START_KEY, privateStart);
		json.put(WINDOW_SIZE_KEY, windowSize);
		json.put(OLDER_KEY, older);
		json.put(DELETE_TOKEN_KEY, deleteToken);
	}

	@Override
	protected void extractDataFromResponse(JSONObject json) throws JSONException
	{
		JSONArray list = json.getJSONArray(MESSAGES_KEY);
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject m = list.getJSONObject(i);
			// Texts travel Base64 encoded, as PostMessagesMessage sends them.
			messages.add(new com.syrafen.ftm.data.Message("PRIVATE".equals(m.optString("mode")),
					m.getInt("message_id"), m.optInt("media_id"),
					Base64Coder.decodeString(m.getString("message")), m.optString("timestamp")));
		}
		JSONArray deleted = json.optJSONArray(DELETED_KEY);
		for (int i = 0; deleted != null && i < deleted.length(); i++)
			deletedIds.add(deleted.getInt(i));
		deleteToken = json.optString(DELETE_TOKEN_KEY, deleteToken);
	}
}
